/*
 * Shows a paged list of training courses, either videos or files, and opens the chosen one. Each
 * load goes through getListData, which builds a JSON request and sends it through HttpClient; the
 * reply comes back in mHandler, which turns each row into a VideoListModel and adds it to
 * dataList. The adapter draws rows from dataList. Resume, pull-down refresh, the type tabs and
 * setScreen all restart at page 1, which first clears the list. Pull-up only asks for the next
 * page while the server's total says more rows remain.
 */
package com.calridex.cultivate.main.train.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.PullToRefreshFragment;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.ui.dialog.InfoDialog;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.activity.FileWebActivity;
import com.calridex.cultivate.main.train.activity.VideoActivity;
import com.calridex.cultivate.main.train.model.VideoListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训列表
 */
public class TrainListFragment extends PullToRefreshFragment {
    /**
     * Payment prompt for an unpaid course; row clicks and the study button each put a new dialog
     * here.
     */
    private InfoDialog infoDialog;
    private HttpClient httpClient;
    private ArrayList<VideoListModel> dataList;
    private UserInfo userInfo;
    /**
     * Loading dialog from the most recent getListData call; mHandler dismisses whichever one is
     * stored here when a reply arrives.
     */
    private Dialog dialog;
    /**
     * Filter set through setState. "ING" sends IsStudy "0" and anything else sends "1". "END" also
     * shows the study summary layout, but only if it is set before initListView reads it.
     */
    private String state = "";
    private int type = 1;//1视频 2文件
    /**
     * Last page requested; the rows for pages 1 to this value are in dataList.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Row count reported by the server in the last successful reply; onFooterLoad uses it to work
     * out how many pages exist.
     */
    private int dataCount = 0;
    private String startTime = "";
    private String endTime = "";
    /**
     * Course type filter sent as CourseType. setScreen puts back this same "-1" when it gets an
     * empty type code.
     */
    private String courseType="-1";
    private String course = "";
    private String teacher = "";
    @Override
    protected void initListView() {

        mListView = (ListView) mView.findViewById(R.id.list_view);
        trainLayout.setVisibility(View.VISIBLE);
        dataList = new ArrayList<>();
        userInfo = new UserInfo(mContext);
        httpClient = new HttpClient(mContext);
        videoTypeTV.setOnClickListener(this);
        fileTypeTV.setOnClickListener(this);
        if(state.equals("END")){
            trainInfoLayout.setVisibility(View.VISIBLE);
        }
        // The time count is parsed as a double, cut to a whole number and shown as hours and
        // minutes, so 135 shows 2 hours and 15 minutes.
        int studyTime = (int) Double.parseDouble(userInfo.getTimeCount());
        int hour = studyTime / 60;
        int minute = studyTime % 60;
        String time ="<font color='#ee5953'>"+hour+"</font><font color='#999999'>小时</font><font color='#ee5953'>"+minute+"</font><font color='#999999'>分</font>";
        studyTimeTV.setText(Html.fromHtml(time));

        String trainCount = "<font color='#ee5953'>"+userInfo.getTrainCount()+"</font><font color='#999999'>个</font><font color='#ee5953'>";
        curriculumTV.setText(Html.fromHtml(trainCount));
        integralTV.setText(userInfo.getIntegral());
    }

  public  @Override
    void onResume() {
        super.onResume();
        // Reloads from page 1, which clears the list, so pages already shown are not appended
        // again.
        pageIndex = 1;
        getListData(false,pageIndex);
    }

    /**
     * super.onClick runs first, so the base class still handles its own views; this switch only
     * handles the two type tabs.
     */
    public  @Override
    void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_type_video:
                // Tapping the tab that is already selected does nothing, so there is no reload and
                // the loaded pages stay.
                if (type != 1) {
                    type = 1;
                    pageIndex = 1;
                    getListData(false,pageIndex);
                    changeBackgroud(type);
                }
                break;
            case R.id.tv_type_file:
                if (type != 2) {
                    type = 2;
                    pageIndex = 1;
                    getListData(false,pageIndex);
                    changeBackgroud(type);
                }
                break;
        }
    }

    /**
     * Any type other than 1 is styled as the file tab.
     */
    private void changeBackgroud(int type) {
        if (type == 1) {//视频
            videoTypeTV.setBackgroundResource(R.drawable.train_video_bg_selected);
            videoTypeTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            fileTypeTV.setBackgroundResource(R.drawable.train_file_bg_normal);
            fileTypeTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
        } else {//文件
            videoTypeTV.setBackgroundResource(R.drawable.train_video_bg_normal);
            videoTypeTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
            fileTypeTV.setBackgroundResource(R.drawable.train_file_bg_selected);
            fileTypeTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    @Override
    protected void initAdapter() {
        // Reads dataList by position. getItemId returns the position itself, since the models hold
        // no numeric id that is used here.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public Object getItem(int position) {
                return dataList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled through the ViewHolder kept in the view tag, so every field
                // and visibility is set again on each call. Otherwise a reused row would keep
                // values from its earlier course.
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_list_layout, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Only courses with IsStudy "1" show the studied mark and the comment button.
                if("1".equals(dataList.get(position).getIsStudy())){
                    holder.studiedIV.setVisibility(View.VISIBLE);
                    holder.commentBtn.setVisibility(View.VISIBLE);
                }else {
                    holder.studiedIV.setVisibility(View.GONE);
                    holder.commentBtn.setVisibility(View.GONE);
                }
                MyLog.d("图片"+position+"=======",dataList.get(position).getImgUrl());
                // Rows whose image URL is null, empty or the text "null" get the default
                // background instead of a network load.
                if (dataList.get(position).getImgUrl()==null||"null".equals(dataList.get(position).getImgUrl())||TextUtils.isEmpty(dataList.get(position).getImgUrl())){
                    holder.photoIV.setBackgroundResource(R.mipmap.bg_default);
                    holder.photoIV.setImageUrl(null, null); // a recycled row drops its earlier picture
                }else {
                    httpClient.setImageRes(dataList.get(position).getImgUrl(),holder.photoIV);
                }
                // Every text comes from the model unchanged. The date line after these keeps only
                // the first ten characters of the start and end times.
                holder.teacherTV.setText("讲师："+dataList.get(position).getTeacher());
                holder.scoreTV.setText(dataList.get(position).getGrade()+"分");
                holder.courseNameTV.setText(dataList.get(position).getCourseTitle());
                holder.lookNumTV.setText(dataList.get(position).getVisitors());//学习人数
                holder.collectNumTV.setText(dataList.get(position).getCollects());//收藏人数
                holder.goodNumTV.setText(dataList.get(position).getVotes());//点赞人数
                //培训时间
                holder.timeTV.setText(dataList.get(position).getStartTime().substring(0,10)+"至"+dataList.get(position).getEndTime().substring(0,10));

                // Listeners are set again on every bind so they capture this row's position. They
                // read the fragment's current type when clicked, not when bound.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击列表进行学习
                        if(dataList.get(position).getIsPay().equals("1")) {
                            // A course opens only when IsPay is "1" and IsStart is "1". Type 1
                            // opens VideoActivity, and any other type opens FileWebActivity with
                            // tag "train". Both get the model as the "data" extra.
                            if ("1".equals(dataList.get(position).getIsStart())) {
                                if (type == 1) {//视频
                                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                                    intent.putExtra("data", dataList.get(position));
                                    startActivity(intent);


                                } else {//文件
                                    Intent intent = new Intent(getActivity(), FileWebActivity.class);
                                    intent.putExtra("tag", "train");
                                    intent.putExtra("data", dataList.get(position));
                                    startActivity(intent);

                                }
                            } else {
                                // Paid but not started: the server's start tip is shown instead of
                                // opening anything.
                                Toast.makeText(mContext, dataList.get(position).getStartTip(), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // Unpaid: the server's pay tip is used unless it is empty or the text
                            // "null", in which case a fixed purchase prompt is used.
                            String info = dataList.get(position).getPayTip();
                            if("null".equals(dataList.get(position).getPayTip())||TextUtils.isEmpty(dataList.get(position).getPayTip())){
                                info = "确定购买当前课程";
                            }
                            infoDialog = new InfoDialog(getActivity(),info,"支付提醒",dataList.get(position));
                            infoDialog.show();
                        }
                    }
                });
                //studyBtn 立即学习
                holder.studyBtn.setOnClickListener(new View.OnClickListener() {
                    // Same paid, started and type checks as a tap on the row, so the study button
                    // and the row behave the same.
                    @Override
                    public void onClick(View view) {
                        if(dataList.get(position).getIsPay().equals("1")) {
                            if ("1".equals(dataList.get(position).getIsStart())) {
                                if (type == 1) {//视频
                                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                                    intent.putExtra("data", dataList.get(position));
                                    startActivity(intent);
                                } else {//文件
                                    Intent intent = new Intent(getActivity(), FileWebActivity.class);
                                    intent.putExtra("tag", "train");
                                    intent.putExtra("data", dataList.get(position));
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(mContext, dataList.get(position).getStartTip(), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            String info = dataList.get(position).getPayTip();
                            if("null".equals(dataList.get(position).getPayTip())||TextUtils.isEmpty(dataList.get(position).getPayTip())){
                                info = "确定购买当前课程";
                            }
                            infoDialog = new InfoDialog(getActivity(),info,"支付提醒",dataList.get(position));
                            infoDialog.show();
                        }
                    }
                });

                //提交评论
                holder.commentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Comment does not check payment or start state. For videos it adds the
                        // "comment" extra, and for files it opens the same page as studying.
                        if (type == 1) {//视频
                            Intent intent = new Intent(getActivity(), VideoActivity.class);
                            intent.putExtra("comment","comment");
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        } else {//文件
                            Intent intent = new Intent(getActivity(), FileWebActivity.class);
                            intent.putExtra("tag", "train");
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        }
                    }
                });
                return convertView;
            }
        };
    }

    /**
     * Pull-down starts again from page 1 with isRefresh true, so only the pull indicator shows and
     * not the loading dialog.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        getListData(true,pageIndex);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page count rounds up. With dataCount 23 and pageSize 10, 23 / 10 = 2 and the
        // remainder 3 adds one, giving 3 pages.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage = totalPage + 1;
        }
        // With 3 pages, pageIndex 2 loads page 3, while pageIndex 3 loads nothing.
        if (pageIndex < totalPage) {
            pageIndex = pageIndex + 1;
            getListData(true,pageIndex);
        } else {
            // When there is no further page, both handlers get message 0 so the pull indicators
            // stop without a request.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }
    /**
     * 获取培训列表
     */
    private void getListData(Boolean isRefresh,int pageIndex) {
        // The pageIndex parameter shadows the field. Page 1 clears dataList and notifies the
        // adapter before the request, so old rows vanish at once and the reply's rows are not
        // added to stale ones. Later pages are appended.
        if (pageIndex == 1) {
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        HashMap<String, String> paramMap = new HashMap<>();
        // Every filter is sent on each request. CourseId is always "0", and FileType carries the
        // current tab as 1 or 2.
        paramMap.put("Flag", "pagelist");
        paramMap.put("CourseId", "0");
        paramMap.put("CourseType", courseType);
        paramMap.put("FileType", "" + type);
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        // IsStudy depends only on state: "0" for "ING", "1" otherwise, including the empty
        // default.
        String isStudy;
        if (state.equals("ING")){
            isStudy ="0";
        }else {
            isStudy ="1";
        }
        paramMap.put("IsStudy", isStudy);
        paramMap.put("Teacher",teacher);
        paramMap.put("CourseTitle", course);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        // The map is serialized to JSON, and the reply goes to mHandler with what 0 or -1 and a
        // ResponseParser in obj.
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("培训列表数据 ===",jsonParam);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.TRAIN_lIST, jsonParam).getRequestToArray();
        // A new loading dialog is built on every call, but it is shown only for loads that are not
        // pull refreshes.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh){
            dialog.show();
        }
    }

    /**
     * 数据请求返回
     */
    private Handler mHandler = new MyHandler(mContext) {
        // super.handleMessage runs before anything else.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before any check, so a reply of any kind clears it,
            // including an empty one.
            dialog.dismiss();
            // A null message or an empty-string obj ends handling here, so the pull indicators are
            // not stopped on this path.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            // obj is cast inside a try. If the cast fails, parser stays null and the cases below
            // get null.
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0://数据请求成功
                    // Both pull indicators are stopped before parsing, so they stop even if
                    // parsing fails.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        // total is the server's full row count, not this page's size; onFooterLoad
                        // works out the page count from it.
                        dataCount = result.getInt("total");
                        JSONArray data = result.getJSONArray("data");
                        // getString throws JSONException for a missing key. A row is added only
                        // after all its fields are read, so a missing field ends the loop. Earlier
                        // rows stay in dataList, but the visibility and notify step below is
                        // skipped.
                        for (int i = 0; i < data.length(); i++) {
                            VideoListModel videoModel = new VideoListModel();
                            videoModel.setCourseID(data.getJSONObject(i).getString("CourseID"));         //课程ID
                            videoModel.setLessonID(data.getJSONObject(i).getString("LessonID"));             //章节ID
                            videoModel.setLessonName(data.getJSONObject(i).getString("LessonName"));           //章节名称
                            videoModel.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                            videoModel.setGroupIDs(data.getJSONObject(i).getString("GroupIDs"));            //用户组ID
                            videoModel.setCompanyName(data.getJSONObject(i).getString("CompanyName"));         //公司名称
                            videoModel.setCourseTitle(data.getJSONObject(i).getString("CourseTitle"));        //课程主题
                            videoModel.setDescribe(data.getJSONObject(i).getString("Describe"));            //课程描述
                            videoModel.setTeacher(data.getJSONObject(i).getString("Teacher"));           //讲师
                            videoModel.setVideoID(data.getJSONObject(i).getString("VideoID"));           //视频ID
                            videoModel.setVideoUrl(data.getJSONObject(i).getString("VideoUrl"));            //视频地址
                            videoModel.setVideoLength(data.getJSONObject(i).getString("VideoLength"));         //视频长度
                            videoModel.setCourseType(data.getJSONObject(i).getString("CourseType"));          //课程类型
                            videoModel.setFileType(data.getJSONObject(i).getString("FileType"));            //文件类型  1视频 2文件
                            videoModel.setCourseFee(data.getJSONObject(i).getString("CourseFee"));          //课程价格
                            videoModel.setTarget(data.getJSONObject(i).getString("Target"));             //目标
                            videoModel.setPoints(data.getJSONObject(i).getString("Points"));             //包含考点
                            videoModel.setReceives(data.getJSONObject(i).getString("Receives"));            //适合学员
                            videoModel.setWarnTime(data.getJSONObject(i).getString("WarnTime"));            //预警时间
                            videoModel.setStartTime(data.getJSONObject(i).getString("StartTime"));           //开始时间
                            videoModel.setEndTime(data.getJSONObject(i).getString("EndTime"));             //结束时间
                            videoModel.setGrade(data.getJSONObject(i).getString("Grade"));               //分值
                            videoModel.setVisitors(data.getJSONObject(i).getString("Visitors"));            //访问量 学习人数
                            videoModel.setStudys(data.getJSONObject(i).getString("Studys"));
                            videoModel.setCollects(data.getJSONObject(i).getString("Collects"));            //收藏数
                            videoModel.setVotes(data.getJSONObject(i).getString("Votes"));              //点赞数
                            videoModel.setCreatorId(data.getJSONObject(i).getString("CreatorId"));          //创建人ID
                            videoModel.setCreationTime(data.getJSONObject(i).getString("CreationTime"));       //创建时间
                            videoModel.setRemark(data.getJSONObject(i).getString("Remark"));             //备注
                            videoModel.setSort(data.getJSONObject(i).getString("Sort"));               //序号
                            videoModel.setIsValid(data.getJSONObject(i).getString("IsValid"));            //是否有效
                            videoModel.setIsPay(data.getJSONObject(i).getString("IsPay"));              //是否支付 1已支付
                            videoModel.setPicturesSeconds(data.getJSONObject(i).getString("PicturesSeconds"));    //图片轮播时间
                            videoModel.setFaceCount(data.getJSONObject(i).getString("FaceCount"));             //拍照次数
                            videoModel.setImgUrl(data.getJSONObject(i).getString("ImgUrl"));
                            videoModel.setTargetTable(data.getJSONObject(i).getString("TargetTable"));
                            videoModel.setTargetId(data.getJSONObject(i).getString("TargetId"));
                            videoModel.setTargetCode(data.getJSONObject(i).getString("TargetCode"));
                            videoModel.setIsCollect(data.getJSONObject(i).getString("IsCollect"));
                            videoModel.setIsVote(data.getJSONObject(i).getString("IsVote"));
                            videoModel.setIsStudy(data.getJSONObject(i).getString("IsStudy"));
                            videoModel.setPayTip(data.getJSONObject(i).getString("PayTip"));
                            videoModel.setIsStart(data.getJSONObject(i).getString("IsStart"));
                            videoModel.setStartTip(data.getJSONObject(i).getString("StartTip"));
                            // Rows are appended, so dataList holds every page loaded since the
                            // last reset to page 1.
                            dataList.add(videoModel);
                        }
                        // An empty dataList after parsing shows the no-data layout and hides the
                        // list. Otherwise the adapter is notified so the new rows are drawn.
                        if (dataList.size() == 0) {//无数据
                            noDataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {//有数据
                            noDataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Failure stops both indicators and shows the parser's message; the rows already
                // loaded stay.
                case -1://数据请求失败
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Caches each row's child views so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        NetworkImageView photoIV;
        TextView teacherTV;
        TextView scoreTV;
        TextView courseNameTV;
        TextView lookNumTV;
        TextView collectNumTV;
        TextView goodNumTV;
        TextView timeTV;
        ImageView studiedIV;
        Button studyBtn;
        Button commentBtn;

        public ViewHolder(View view) {
            photoIV = (NetworkImageView) view.findViewById(R.id.niv_img);
            teacherTV = (TextView) view.findViewById(R.id.tv_teacher);
            scoreTV = (TextView) view.findViewById(R.id.tv_score);
            courseNameTV = (TextView) view.findViewById(R.id.tv_subject_title);
            lookNumTV = (TextView) view.findViewById(R.id.tv_look);
            collectNumTV = (TextView) view.findViewById(R.id.tv_collect);
            goodNumTV = (TextView) view.findViewById(R.id.tv_good);
            timeTV = (TextView) view.findViewById(R.id.tv_time);
            studiedIV = (ImageView) view.findViewById(R.id.iv_studied);
            studyBtn = (Button) view.findViewById(R.id.btn_study);
            commentBtn = (Button) view.findViewById(R.id.btn_comment);
            // The constructor also stores itself as the tag, and getView sets the same tag again.
            view.setTag(this);
        }
    }

    /**
     * Only stores the value. It has no effect until the next getListData call or, for the summary
     * layout, until initListView.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Applies the search filters and reloads from page 1 with the loading dialog shown.
     */
    public void setScreen(String startTime, String endTime, String typeCode, String course, String teacher ) {
        this.startTime = startTime;
        this.endTime = endTime;
        // An empty type code becomes "-1", the same value courseType starts with.
        if(typeCode.isEmpty()){
            this.courseType="-1";
        }else{
            this.courseType = typeCode;
        }

        this.course = course;
        this.teacher = teacher;
        // Pages loaded under the old filters are dropped because getListData clears the list for
        // page 1.
        pageIndex = 1;
        getListData(false,pageIndex);
    }
}
