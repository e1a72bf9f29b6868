/*
 * Shows the user's collected courses as a paged list that reloads from page 1 on resume or
 * pull-down and appends the next page on pull-up. Every load goes through getCollectData, which
 * sends a JSON request whose reply arrives in mHandler. That handler fills dataList, stores the
 * server total in dataCount and stops the pull animations through headerHandler and footerHandler.
 * pageIndex is shared state: the refresh paths reset it to 1, the footer path raises it, and a
 * failed reply lowers it again. MyAdapter renders dataList and routes taps on a row or its study
 * button to a video or file screen chosen by FileType and FunType.
 */
package com.calridex.cultivate.main.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivate.main.column.model.ColumnResult;
import com.calridex.cultivate.main.train.activity.FileWebActivity;
import com.calridex.cultivate.main.train.activity.VideoActivity;
import com.calridex.cultivate.main.train.model.VideoListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private ListView collectLV;
    /**
     * Rows shown by MyAdapter, in server order; cleared only when page 1 is requested and appended
     * to by each successful reply.
     */
    private ArrayList<VideoListModel> dataList;
    private MyAdapter myAdapter;
    /**
     * Kept for loading row images in getView; each list request builds its own HttpClient instead.
     */
    private HttpClient httpClient;
    private UserInfo userInfo;
    /**
     * Replaced on every getCollectData call, so mHandler always dismisses the dialog created by
     * the most recent request, whether or not it was shown.
     */
    private Dialog dialog;
    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * One-based page number of the last page requested; the refresh paths reset it to 1,
     * onFooterLoad raises it and a failed reply lowers it.
     */
    private int pageIndex = 1;
    /**
     * Sent to the server as PageSize and also used in onFooterLoad to work out how many pages the
     * server total covers.
     */
    private int pageSize = 10;
    /**
     * Total number of collected items reported by the server in the last successful reply; 0 until
     * one arrives, which makes onFooterLoad stop at once.
     */
    private int dataCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initPull and initView look up their views, and the adapter
        // must exist before initView attaches it to the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(this);
        dataList = new ArrayList<VideoListModel>();
        myAdapter = new MyAdapter();
        initPull();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen resumes, with the loading dialog shown; page 1
        // clears the list, so pages already shown are not appended again.
        pageIndex = 1;
        getCollectData(false, pageIndex);
    }

    private void initView() {
        // Sets up the title bar with a back-style left area; its clicks go to this activity's
        // click handling.
        initTitle(TitleStyle.LEFT, "我的收藏");
        collectLV = (ListView) findViewById(R.id.list_view);
        titleLeftLayout.setOnClickListener(this);
        collectLV.setAdapter(myAdapter);
    }

    /**
     * 初始化组件
     */
    private void initPull() {
        // Registers this activity for both pull-down and pull-up events and gives both indicators
        // the same circular progress drawable.
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // A pull-down always restarts from page 1, which clears the list before the request so the
        // reply replaces the rows rather than adding to them.
        pageIndex = 1;
        // Passing true keeps the loading dialog hidden, since the pull header already shows
        // progress.
        getCollectData(true, pageIndex);
    }

    /**
     * Stops the pull-down animation on the main thread; it is triggered after each reply and
     * whenever no more pages are left.
     */
    private Handler headerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    /**
     * 上拉加载
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // The page count is the ceiling of dataCount / pageSize: with 23 items and a page size of
        // 10, 23 / 10 gives 2 and the remainder 3 adds a third page.
        int pageCount = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            pageCount++;
        }
        // With pageIndex 2 of 3 the next page is fetched and appended; at 3 of 3, or when
        // dataCount is still 0, nothing is requested.
        if (pageIndex < pageCount) {
            pageIndex++;
            getCollectData(true, pageIndex);
        } else {
            // With no more pages both indicators are stopped at once, since no reply will arrive
            // to end the footer animation.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Stops the pull-up animation on the main thread; mHandler and onFooterLoad send to it
     * alongside headerHandler.
     */
    private Handler footerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    /**
     * The pageIndex parameter shadows the field; every caller sets the field first and then passes
     * it in, so both hold the same value.
     */
    private void getCollectData(Boolean isRefresh, int pageIndex) {
        // Page 1 empties the list and refreshes the view before sending the request, so stale rows
        // disappear even if the reply fails.
        if (pageIndex == 1) {
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        // The user code and company id from UserInfo scope the query to the signed-in user;
        // CourseType is always sent as the fixed string "1".
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("CourseType", "1");
        // The map is turned into one JSON string, logged, and sent as the body of a COLLECT_LIST
        // request whose reply is delivered to mHandler.
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.COLLECT_LIST, jsonParam).getRequestToArray();
        // The dialog is created after the request is sent and shown only for a non-refresh load,
        // such as the one from onResume.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh)
            dialog.show();
    }

    /**
     * Receives the reply to each list request; msg.what 0 means success, -1 means failure, and
     * msg.obj carries a ResponseParser.
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed first, for every reply, so it closes even when the message
            // is then ignored.
            dialog.dismiss();
            // A null message or an empty-string payload skips all handling; any what value other
            // than 0 or -1 likewise does nothing more here, and the pull animations are not
            // stopped.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                // If obj is not a ResponseParser the cast fails, the error is printed and parser
                // stays null for the code below.
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        // Both pull animations are stopped on success, whichever gesture started
                        // the load.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {
                            JSONObject jsonObject = ResponseParser.getResultJson(parser);
                            // The server total becomes the new dataCount, which the next
                            // onFooterLoad uses to decide whether another page exists.
                            dataCount = jsonObject.getInt("total");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each entry in the data array becomes one VideoListModel appended
                            // after the rows already loaded, so page 2 follows page 1.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                VideoListModel videoListModel = new VideoListModel();
                                // getString throws JSONException when a key is absent, so each of
                                // these fields must be present in every entry; on a throw the rows
                                // added before it stay in dataList, the rest are skipped and the
                                // notify below does not run.
                                videoListModel.setCourseID(jsonArray.getJSONObject(i).getString("CourseID"));
                                videoListModel.setLessonID(jsonArray.getJSONObject(i).getString("LessonID"));
                                videoListModel.setLessonName(jsonArray.getJSONObject(i).getString("LessonName"));
                                videoListModel.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
                                videoListModel.setGroupIDs(jsonArray.getJSONObject(i).getString("GroupIDs"));
                                videoListModel.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                                videoListModel.setCourseTitle(jsonArray.getJSONObject(i).getString("CourseTitle"));
                                videoListModel.setDescribe(jsonArray.getJSONObject(i).getString("Describe"));
                                videoListModel.setTeacher(jsonArray.getJSONObject(i).getString("Teacher"));
                                videoListModel.setVideoID(jsonArray.getJSONObject(i).getString("VideoID"));
                                videoListModel.setVideoUrl(jsonArray.getJSONObject(i).getString("VideoUrl"));
                                videoListModel.setVideoLength(jsonArray.getJSONObject(i).getString("VideoLength"));
                                videoListModel.setCourseType(jsonArray.getJSONObject(i).getString("CourseType"));
                                videoListModel.setFileType(jsonArray.getJSONObject(i).getString("FileType"));
                                videoListModel.setCourseFee(jsonArray.getJSONObject(i).getString("CourseFee"));
                                videoListModel.setTarget(jsonArray.getJSONObject(i).getString("Target"));
                                videoListModel.setPoints(jsonArray.getJSONObject(i).getString("Points"));
                                videoListModel.setReceives(jsonArray.getJSONObject(i).getString("Receives"));
                                videoListModel.setWarnTime(jsonArray.getJSONObject(i).getString("WarnTime"));
                                videoListModel.setStartTime(jsonArray.getJSONObject(i).getString("StartTime"));
                                videoListModel.setEndTime(jsonArray.getJSONObject(i).getString("EndTime"));
                                videoListModel.setGrade(jsonArray.getJSONObject(i).getString("Grade"));
                                videoListModel.setVisitors(jsonArray.getJSONObject(i).getString("Visitors"));
                                videoListModel.setStudys(jsonArray.getJSONObject(i).getString("Studys"));
                                videoListModel.setCollects(jsonArray.getJSONObject(i).getString("Collects"));
                                videoListModel.setVotes(jsonArray.getJSONObject(i).getString("Votes"));
                                videoListModel.setCreatorId(jsonArray.getJSONObject(i).getString("CreatorId"));
                                videoListModel.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
                                videoListModel.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
                                videoListModel.setSort(jsonArray.getJSONObject(i).getString("Sort"));
                                videoListModel.setIsValid(jsonArray.getJSONObject(i).getString("IsValid"));
                                videoListModel.setIsPay(jsonArray.getJSONObject(i).getString("IsPay"));
                                videoListModel.setPicturesSeconds(jsonArray.getJSONObject(i).getString("PicturesSeconds"));
                                videoListModel.setFaceCount(jsonArray.getJSONObject(i).getString("FaceCount"));
                                videoListModel.setImgUrl(jsonArray.getJSONObject(i).getString("ImgUrl"));
                                videoListModel.setTargetTable(jsonArray.getJSONObject(i).getString("TargetTable"));
                                videoListModel.setTargetId(jsonArray.getJSONObject(i).getString("TargetId"));
                                videoListModel.setTargetCode(jsonArray.getJSONObject(i).getString("TargetCode"));
                                videoListModel.setIsCollect(jsonArray.getJSONObject(i).getString("IsCollect"));
                                videoListModel.setIsVote(jsonArray.getJSONObject(i).getString("IsVote"));
                                videoListModel.setIsStudy(jsonArray.getJSONObject(i).getString("IsStudy"));
                                videoListModel.setIsStart(jsonArray.getJSONObject(i).getString("IsStart"));
                                videoListModel.setStartTip(jsonArray.getJSONObject(i).getString("StartTip"));
                                videoListModel.setFunType(jsonArray.getJSONObject(i).getString("FunType"));
                                dataList.add(videoListModel);
                            }
                            myAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // Stepping back undoes the increment from onFooterLoad, so the next
                        // pull-up asks for the same page again: a failed page 3 sets pageIndex to
                        // 2 and the next pull-up requests 3 once more. Page 1 is never lowered.
                        if (pageIndex > 1) {
                            pageIndex--; // 加载失败的页，下次上拉再取
                        }
                        // The failure message comes from the parsed reply and is shown as a short
                        // toast.
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Adapter over dataList that builds a fresh row view for each position and wires its taps to
     * the matching detail screen.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows dataList directly, so every change to the list must be
            // followed by notifyDataSetChanged.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed through the adapter; the click handlers read dataList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused, so no state
            // carries over from a recycled row.
            View view = View.inflate(mContext, R.layout.item_video_list_layout, null);
            NetworkImageView picIV = (NetworkImageView) view.findViewById(R.id.niv_img);
            TextView teacherTV = (TextView) view.findViewById(R.id.tv_teacher);
            TextView scoreTV = (TextView) view.findViewById(R.id.tv_score);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_subject_title);
            TextView lookTV = (TextView) view.findViewById(R.id.tv_look);
            TextView collectTV = (TextView) view.findViewById(R.id.tv_collect);
            TextView goodTV = (TextView) view.findViewById(R.id.tv_good);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
            Button studyBtn = (Button) view.findViewById(R.id.btn_study);
            Button commentBtn = (Button) view.findViewById(R.id.btn_comment);
            ImageView studyIV = (ImageView) view.findViewById(R.id.iv_studied);
            ImageView collectIV = (ImageView) view.findViewById(R.id.iv_collect);
            ImageView goodIV = (ImageView) view.findViewById(R.id.iv_good);
            //显示收藏点赞状态
            if ("1".equals(dataList.get(position).getIsCollect())) {
                collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
            } else {
                collectIV.setBackgroundResource(R.mipmap.ic_collect);
            }
            if ("1".equals(dataList.get(position).getIsVote())) {
                goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
            } else {
                goodIV.setBackgroundResource(R.mipmap.ic_good);
            }
            MyLog.d("图片" + position + "=======", dataList.get(position).getImgUrl());
            // An image is requested only when the URL is non-null, is not the literal text "null"
            // and is not empty; otherwise the default picture is set as the background.
            if (dataList.get(position).getImgUrl() != null
                    && !"null".equals(dataList.get(position).getImgUrl())
                    && !TextUtils.isEmpty(dataList.get(position).getImgUrl())) {
                // The default picture is passed for both the loading state and the error state of
                // the network image.
                httpClient.setImageRes(dataList.get(position).getImgUrl(), picIV, R.mipmap.bg_default, R.mipmap.bg_default);
            } else {
                picIV.setBackgroundResource(R.mipmap.bg_default);
            }
            // A teacher given as the literal text "null" or as an empty string leaves the label
            // blank instead of showing the prefix alone.
            if ("null".equals(dataList.get(position).getTeacher()) || TextUtils.isEmpty(dataList.get(position).getTeacher())) {
                teacherTV.setText("");
            } else {
                teacherTV.setText("讲师：" + dataList.get(position).getTeacher());
            }
            // The grade string is shown with the 分 unit suffix added, as received.
            scoreTV.setText(dataList.get(position).getGrade() + "分");
            titleTV.setText(dataList.get(position).getCourseTitle());
            lookTV.setText(dataList.get(position).getVisitors());
            collectTV.setText(dataList.get(position).getCollects());
            goodTV.setText(dataList.get(position).getVotes());
            // Only the first ten characters of the start and end times are shown, joined by 至; a
            // time string shorter than ten characters would throw from substring.
            timeTV.setText(dataList.get(position).getStartTime().substring(0, 10) + "至" + dataList.get(position).getEndTime().substring(0, 10));
            // The studied marker and the comment button appear together, only when IsStudy is
            // exactly "1".
            if ("1".equals(dataList.get(position).getIsStudy())) {
                studyIV.setVisibility(View.VISIBLE);
                commentBtn.setVisibility(View.VISIBLE);
            } else {
                studyIV.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
            }
            // The captured position picks the row when the tap happens, reading dataList at that
            // moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FileType "1" opens a video screen and any other value opens FileWebActivity;
                    // inside each branch FunType "5200" passes the VideoListModel unchanged, while
                    // every other FunType converts it to a ColumnResult.
                    if ("1".equals(dataList.get(position).getFileType())) {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            Intent intent = new Intent(MyCollectActivity.this, VideoActivity.class);
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        } else {
                            // The ColumnResult takes the course id as its ID and carries the video
                            // URL, which the file branch below does not copy.
                            Intent intent = new Intent(MyCollectActivity.this, ColumnVideoActivity.class);
                            ColumnResult columnResult = new ColumnResult();
                            columnResult.setVideoUrl(dataList.get(position).getVideoUrl());
                            columnResult.setIsCollect(dataList.get(position).getIsCollect());
                            columnResult.setColumnTitle(dataList.get(position).getCourseTitle());
                            columnResult.setVisitors(dataList.get(position).getVisitors());
                            columnResult.setCollects(dataList.get(position).getCollects());
                            columnResult.setVotes(dataList.get(position).getVotes());
                            columnResult.setIsVote(dataList.get(position).getIsVote());
                            columnResult.setTarget(dataList.get(position).getTarget());
                            columnResult.setGrade(dataList.get(position).getGrade());
                            columnResult.setTeacher(dataList.get(position).getTeacher());
                            columnResult.setStartTime(dataList.get(position).getStartTime());
                            columnResult.setEndTime(dataList.get(position).getEndTime());
                            columnResult.setDescribe(dataList.get(position).getDescribe());
                            columnResult.setID(dataList.get(position).getCourseID());
                            intent.putExtra("data", columnResult);
                            startActivity(intent);
                        }
                    } else {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            // The tag extra tells FileWebActivity which kind of data it receives:
                            // "train" with the VideoListModel here, "column" with a ColumnResult
                            // below.
                            Intent intent = new Intent(MyCollectActivity.this, FileWebActivity.class);
                            intent.putExtra("tag", "train");
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyCollectActivity.this, FileWebActivity.class);
                            intent.putExtra("tag", "column");
                            // This copy takes Remark in place of VideoUrl; the other fields match
                            // the video branch.
                            ColumnResult columnResult = new ColumnResult();
                            columnResult.setRemark(dataList.get(position).getRemark());
                            columnResult.setIsCollect(dataList.get(position).getIsCollect());
                            columnResult.setColumnTitle(dataList.get(position).getCourseTitle());
                            columnResult.setVisitors(dataList.get(position).getVisitors());
                            columnResult.setCollects(dataList.get(position).getCollects());
                            columnResult.setVotes(dataList.get(position).getVotes());
                            columnResult.setIsVote(dataList.get(position).getIsVote());
                            columnResult.setTarget(dataList.get(position).getTarget());
                            columnResult.setGrade(dataList.get(position).getGrade());
                            columnResult.setTeacher(dataList.get(position).getTeacher());
                            columnResult.setStartTime(dataList.get(position).getStartTime());
                            columnResult.setEndTime(dataList.get(position).getEndTime());
                            columnResult.setDescribe(dataList.get(position).getDescribe());
                            columnResult.setID(dataList.get(position).getCourseID());
                            intent.putExtra("data", columnResult);
                            startActivity(intent);
                        }
                    }
                }
            });
            // The study button routes by the same FileType and FunType rules as a tap on the row,
            // so both open the same screen with the same extras.
            studyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(dataList.get(position).getFileType())) {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            Intent trainIntent = new Intent(MyCollectActivity.this, VideoActivity.class);
                            trainIntent.putExtra("data", dataList.get(position));
                            startActivity(trainIntent);
                        } else {
                            Intent columnIntent = new Intent(MyCollectActivity.this, ColumnVideoActivity.class);
                            ColumnResult columnResult = new ColumnResult();
                            columnResult.setVideoUrl(dataList.get(position).getVideoUrl());
                            columnResult.setIsCollect(dataList.get(position).getIsCollect());
                            columnResult.setColumnTitle(dataList.get(position).getCourseTitle());
                            columnResult.setVisitors(dataList.get(position).getVisitors());
                            columnResult.setCollects(dataList.get(position).getCollects());
                            columnResult.setVotes(dataList.get(position).getVotes());
                            columnResult.setIsVote(dataList.get(position).getIsVote());
                            columnResult.setTarget(dataList.get(position).getTarget());
                            columnResult.setGrade(dataList.get(position).getGrade());
                            columnResult.setTeacher(dataList.get(position).getTeacher());
                            columnResult.setStartTime(dataList.get(position).getStartTime());
                            columnResult.setEndTime(dataList.get(position).getEndTime());
                            columnResult.setDescribe(dataList.get(position).getDescribe());
                            columnResult.setID(dataList.get(position).getCourseID());
                            columnIntent.putExtra("data", columnResult);
                            startActivity(columnIntent);
                        }
                    } else {
                        if ("5200".equals(dataList.get(position).getFunType())) {
                            Intent intent = new Intent(MyCollectActivity.this, FileWebActivity.class);
                            intent.putExtra("tag", "train");
                            intent.putExtra("data", dataList.get(position));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyCollectActivity.this, FileWebActivity.class);
                            intent.putExtra("tag", "column");
                            ColumnResult columnResult = new ColumnResult();
                            columnResult.setRemark(dataList.get(position).getRemark());
                            columnResult.setIsCollect(dataList.get(position).getIsCollect());
                            columnResult.setColumnTitle(dataList.get(position).getCourseTitle());
                            columnResult.setVisitors(dataList.get(position).getVisitors());
                            columnResult.setCollects(dataList.get(position).getCollects());
                            columnResult.setVotes(dataList.get(position).getVotes());
                            columnResult.setIsVote(dataList.get(position).getIsVote());
                            columnResult.setTarget(dataList.get(position).getTarget());
                            columnResult.setGrade(dataList.get(position).getGrade());
                            columnResult.setTeacher(dataList.get(position).getTeacher());
                            columnResult.setStartTime(dataList.get(position).getStartTime());
                            columnResult.setEndTime(dataList.get(position).getEndTime());
                            columnResult.setDescribe(dataList.get(position).getDescribe());
                            columnResult.setID(dataList.get(position).getCourseID());
                            intent.putExtra("data", columnResult);
                            startActivity(intent);
                        }
                    }
                }
            });
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }
    }
}
