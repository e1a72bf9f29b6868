/*
 * Shows two short lists on one screen, a list of files and a grid of videos, both filled from the
 * same column-list request and reloaded on every resume. getFileList and getVideoList each clear
 * their backing list and post a JSON body that differs only in FileType, sending the reply to
 * fileHandler or videoHandler. Each handler parses the reply's "data" array into ColumnResult
 * items and appends them to the list its adapter reads. It then switches between the list view and
 * an empty-state layout. Tapping an entry opens a detail screen with that item, and the two "more"
 * labels open the full screens.
 */
package com.calridex.cultivate.main.column.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivate.main.column.activity.FileColumnActivity;
import com.calridex.cultivate.main.column.activity.VideoColumnActivity;
import com.calridex.cultivate.main.column.model.ColumnResult;
import com.calridex.cultivate.main.train.activity.FileWebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnFragment extends Fragment implements View.OnClickListener {

    private ListView fileLV;
    private GridView videoGV;

    /**
     * Empty-state layouts, shown in place of the list or grid when a reply holds no items.
     */
    private RelativeLayout noFileLayout,noVideoLayout;
    private TextView moreFileTV,moreVideoTV;
    private FileListAdapter fileAdapter;
    private VideoGridAdapter videoAdapter;
    /**
     * Backing lists that the adapters read by index, so every change to them must be followed by
     * notifyDataSetChanged on the matching adapter. Only the handlers add to them, and only
     * getFileList and getVideoList clear them.
     */
    private ArrayList<ColumnResult> fileArray;
    private ArrayList<ColumnResult> videoArray;

    private UserInfo userInfo;
    /**
     * Used here only to load video thumbnails in VideoGridAdapter; each list request builds its
     * own HttpClient bound to a handler.
     */
    private HttpClient httpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // userInfo supplies CompanyID and UserCode for both request bodies, and it exists before
        // onResume first runs because onCreate comes earlier in the lifecycle.
        userInfo = new UserInfo(getContext());
        httpClient = new HttpClient(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_column,null);
        // Lists and adapters are created before initView because initView attaches the adapters,
        // and before onResume because its fetches clear these lists. Recreating the view starts
        // both lists empty.
        fileArray = new ArrayList<>();
        videoArray = new ArrayList<>();
        fileAdapter = new FileListAdapter();
        videoAdapter = new VideoGridAdapter();

        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both lists reload each time the fragment resumes, for example after returning from a
        // detail screen. Each fetch clears its list first, so items are not doubled.
        getFileList();
        getVideoList();
    }

    private void initView(View view) {
        fileLV = (ListView) view.findViewById(R.id.lv_file);
        videoGV = (GridView) view.findViewById(R.id.gv_video);
        noFileLayout = (RelativeLayout) view.findViewById(R.id.layout_no_file);
        noVideoLayout = (RelativeLayout) view.findViewById(R.id.layout_no_video);
        moreFileTV = (TextView) view.findViewById(R.id.tv_more_file);
        moreVideoTV = (TextView) view.findViewById(R.id.tv_more_video);

        moreFileTV.setOnClickListener(this);
        moreVideoTV.setOnClickListener(this);
        fileLV.setAdapter(fileAdapter);
        videoGV.setAdapter(videoAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the two "more" labels register this listener; any other id matches no case and does
        // nothing.
        switch (v.getId()){
            case R.id.tv_more_file:
                startActivity(new Intent(getActivity(), FileColumnActivity.class));
                break;
            case R.id.tv_more_video:
                startActivity(new Intent(getActivity(), VideoColumnActivity.class));
                break;
        }
    }

    /**
     * Receives the file-list reply. A what of 0 means success, -1 means failure with a message to
     * show, and any other value is ignored.
     */
    private Handler fileHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose obj equals the empty string is skipped entirely.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser response = null;
                try {
                    response = (ResponseParser) msg.obj;
                }catch (Exception e){
                    e.printStackTrace();
                }

                switch (msg.what){
                    case 0:
                        try {
                            // getResultJson yields the reply object, whose "data" array holds one
                            // JSON object per column item.
                            JSONObject result = ResponseParser.getResultJson(response);
                            JSONArray arryData = result.getJSONArray("data");
                            // Each element must carry every key read below. getString throws
                            // JSONException on a missing key, which ends the loop in the catch
                            // below. The views then keep their previous visibility, while items
                            // added before that element stay in fileArray.
                            for(int i=0;i <arryData.length();i++){
                                ColumnResult item = new ColumnResult();
                                item.setCompanyID(arryData.getJSONObject(i).getString("CompanyID"));
                                item.setCompanyName(arryData.getJSONObject(i).getString("CompanyName"));
                                item.setID(arryData.getJSONObject(i).getString("ID"));
                                item.setColumnTitle(arryData.getJSONObject(i).getString("ColumnTitle"));
                                item.setDescribe(arryData.getJSONObject(i).getString("Describe"));
                                item.setTeacher(arryData.getJSONObject(i).getString("Teacher"));
                                item.setColumnType(arryData.getJSONObject(i).getString("ColumnType"));
                                item.setFileType(arryData.getJSONObject(i).getString("FileType"));
                                item.setVideoID(arryData.getJSONObject(i).getString("VideoID"));
                                item.setVideoUrl(arryData.getJSONObject(i).getString("VideoUrl"));
                                item.setVideoLength(arryData.getJSONObject(i).getString("VideoLength"));
                                item.setImgUrl(arryData.getJSONObject(i).getString("ImgUrl"));
                                item.setTarget(arryData.getJSONObject(i).getString("Target"));
                                item.setContent(arryData.getJSONObject(i).getString("Content"));
                                item.setPoints(arryData.getJSONObject(i).getString("Points"));
                                item.setIsWarn(arryData.getJSONObject(i).getString("IsWarn"));
                                item.setWarnTime(arryData.getJSONObject(i).getString("WarnTime"));
                                item.setStartTime(arryData.getJSONObject(i).getString("StartTime"));
                                item.setEndTime(arryData.getJSONObject(i).getString("EndTime"));
                                item.setGrade(arryData.getJSONObject(i).getString("Grade"));
                                item.setVisitors(arryData.getJSONObject(i).getString("Visitors"));
                                item.setCollects(arryData.getJSONObject(i).getString("Collects"));
                                item.setVotes(arryData.getJSONObject(i).getString("Votes"));
                                item.setRemark(arryData.getJSONObject(i).getString("Remark"));
                                item.setIsCollect(arryData.getJSONObject(i).getString("IsCollect"));
                                item.setIsVote(arryData.getJSONObject(i).getString("IsVote"));
                                item.setIsVisit(arryData.getJSONObject(i).getString("IsVisit"));
                                item.setIsShow(arryData.getJSONObject(i).getString("IsShow"));
                                item.setCreationTime(arryData.getJSONObject(i).getString("CreationTime"));
                                // Appending gives exactly one reply's items, because getFileList
                                // emptied fileArray before sending the request.
                                fileArray.add(item);
                            }

                            MyLog.d("文件 ========",fileArray.size()+"");
                            // With zero items the list is hidden and noFileLayout is shown. The
                            // notify is only needed on the non-empty branch, since getFileList
                            // already notified after clearing.
                            if(fileArray.size()>0){
                                fileLV.setVisibility(View.VISIBLE);
                                fileAdapter.notifyDataSetChanged();
                                noFileLayout.setVisibility(View.GONE);
                            }else {
                                fileLV.setVisibility(View.GONE);
                                noFileLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case -1:
                        // A reply that comes after the fragment has left its activity shows nothing.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Same parsing and view switching as fileHandler, but it fills videoArray and toggles videoGV
     * and noVideoLayout.
     */
    private Handler videoHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser response = null;
                try {
                    response = (ResponseParser) msg.obj;
                }catch (Exception e){
                    e.printStackTrace();
                }

                switch (msg.what){
                    case 0:
                        try {
                            JSONObject result = ResponseParser.getResultJson(response);
                            // The same keys are required per element as in fileHandler; a missing
                            // key stops parsing at that element.
                            JSONArray arryData = result.getJSONArray("data");
                            for(int i=0;i <arryData.length();i++){
                                ColumnResult item = new ColumnResult();
                                item.setCompanyID(arryData.getJSONObject(i).getString("CompanyID"));
                                item.setCompanyName(arryData.getJSONObject(i).getString("CompanyName"));
                                item.setID(arryData.getJSONObject(i).getString("ID"));
                                item.setColumnTitle(arryData.getJSONObject(i).getString("ColumnTitle"));
                                item.setDescribe(arryData.getJSONObject(i).getString("Describe"));
                                item.setTeacher(arryData.getJSONObject(i).getString("Teacher"));
                                item.setColumnType(arryData.getJSONObject(i).getString("ColumnType"));
                                item.setFileType(arryData.getJSONObject(i).getString("FileType"));
                                item.setVideoID(arryData.getJSONObject(i).getString("VideoID"));
                                item.setVideoUrl(arryData.getJSONObject(i).getString("VideoUrl"));
                                item.setVideoLength(arryData.getJSONObject(i).getString("VideoLength"));
                                item.setImgUrl(arryData.getJSONObject(i).getString("ImgUrl"));
                                item.setTarget(arryData.getJSONObject(i).getString("Target"));
                                item.setContent(arryData.getJSONObject(i).getString("Content"));
                                item.setPoints(arryData.getJSONObject(i).getString("Points"));
                                item.setIsWarn(arryData.getJSONObject(i).getString("IsWarn"));
                                item.setWarnTime(arryData.getJSONObject(i).getString("WarnTime"));
                                item.setStartTime(arryData.getJSONObject(i).getString("StartTime"));
                                item.setEndTime(arryData.getJSONObject(i).getString("EndTime"));
                                item.setGrade(arryData.getJSONObject(i).getString("Grade"));
                                item.setVisitors(arryData.getJSONObject(i).getString("Visitors"));
                                item.setCollects(arryData.getJSONObject(i).getString("Collects"));
                                item.setVotes(arryData.getJSONObject(i).getString("Votes"));
                                item.setRemark(arryData.getJSONObject(i).getString("Remark"));
                                item.setIsCollect(arryData.getJSONObject(i).getString("IsCollect"));
                                item.setIsVote(arryData.getJSONObject(i).getString("IsVote"));
                                item.setIsVisit(arryData.getJSONObject(i).getString("IsVisit"));
                                item.setIsShow(arryData.getJSONObject(i).getString("IsShow"));
                                item.setCreationTime(arryData.getJSONObject(i).getString("CreationTime"));
                                videoArray.add(item);
                            }


                            MyLog.d("视频 ========",videoArray.size()+"");
                            // Zero items hide the grid and show noVideoLayout; otherwise the grid
                            // is shown and redrawn from videoArray.
                            if(videoArray.size()>0){
                                videoGV.setVisibility(View.VISIBLE);
                                videoAdapter.notifyDataSetChanged();
                                noVideoLayout.setVisibility(View.GONE);
                            }else {
                                videoGV.setVisibility(View.GONE);
                                noVideoLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case -1:
                        // A reply that comes after the fragment has left its activity shows nothing.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    };

    /**
     *文件列表
     */
    private void getFileList(){
        // Clearing and notifying before the request removes stale rows at once while the reply is
        // pending, and lets the handler's appends start from an empty list.
        fileArray.clear();
        fileAdapter.notifyDataSetChanged();
        HashMap<String,String> map = new HashMap<>();
        map.put("ColumnId","0");
        map.put("ColumnType","0");
        map.put("FileType","2");//1视频2资源
        map.put("CompanyID", userInfo.getCompanyID());//公司ID
        map.put("UserCode", userInfo.getUserCode());//员工工号
        // The Flag value is sent as a fixed string; both lists use the same value.
        map.put("Flag","top");
        map.put("ColumnTitle","");//标题
        // StartTime is whatever Utils.getStartTime returns with "-01" appended, and EndTime is
        // Utils.getDate().
        map.put("StartTime",Utils.getStartTime() + "-01");//开始时间
        map.put("EndTime", Utils.getDate());//结束时间
        // Only page 1 with up to 100 items is requested, so items beyond the first 100 are not
        // fetched by this screen.
        map.put("PageIndex","1");//页码
        map.put("PageSize","100");//每页数量
        // The map becomes a JSON string through Utils.hashMapToJson and is logged before sending.
        String body = Utils.hashMapToJson(map);
        MyLog.out(body);

        // A fresh HttpClient is bound to fileHandler, so the reply comes back as a Message to that
        // handler.
        new HttpClient(getContext(), fileHandler, NetConfig.RequestType.COLUMN_LIST,body).getRequestToArray();
    }

    /**
     *视频列表
     */
    private void getVideoList(){
        // Mirrors getFileList: same clear-then-notify step and same request type, with FileType
        // set to 1 and the reply sent to videoHandler.
        videoArray.clear();
        videoAdapter.notifyDataSetChanged();
        HashMap<String,String> map = new HashMap<>();
        map.put("ColumnId","0");
        map.put("ColumnType","0");
        map.put("FileType","1");//1视频2资源
        map.put("CompanyID", userInfo.getCompanyID());//公司ID
        map.put("UserCode", userInfo.getUserCode());//员工工号
        map.put("Flag","top");
        map.put("ColumnTitle","");//标题
        map.put("StartTime",Utils.getStartTime() + "-01");//开始时间
        map.put("EndTime", Utils.getDate());//结束时间
        map.put("PageIndex","1");//页码
        map.put("PageSize","100");//每页数量
        String body = Utils.hashMapToJson(map);
        MyLog.out(body);

        // Bound to videoHandler, so video replies never reach fileArray.
        new HttpClient(getContext(), videoHandler, NetConfig.RequestType.COLUMN_LIST,body).getRequestToArray();
    }

    /**
     * Feeds fileLV straight from fileArray; an item's id is just its position.
     */
    private class FileListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return fileArray.size();
        }

        @Override
        public Object getItem(int position) {
            return fileArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call; convertView is not reused.
            View view = View.inflate(getActivity(), R.layout.item_file_list,null);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_subject_title);
            TextView countTV = (TextView) view.findViewById(R.id.tv_count);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);

            // Rows show a 1-based rank, so position 0 displays "1" and position 4 displays "5".
            countTV.setText((position+1)+"");
            titleTV.setText(fileArray.get(position).getColumnTitle());
            // Keeps the first ten characters of CreationTime; a value shorter than ten characters
            // throws StringIndexOutOfBoundsException.
            timeTV.setText(fileArray.get(position).getCreationTime().substring(0,10));

            // The item is looked up by position when the row is clicked, not when the row is
            // bound, so it is whatever fileArray holds at that index at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FileWebActivity.class);
                    intent.putExtra("tag","column");
                    // ColumnResult must be Serializable for the intent extra. The keys "tag" and
                    // "data" must match what FileWebActivity reads.
                    intent.putExtra("data", fileArray.get(position));
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * Feeds videoGV from videoArray, with one thumbnail, title and time per cell; an item's id is
     * its position.
     */
    private class VideoGridAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return videoArray.size();
        }

        @Override
        public Object getItem(int position) {
            return videoArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // As with file rows, each call inflates a new cell instead of reusing convertView.
            View view = View.inflate(getActivity(), R.layout.item_video_list,null);
            NetworkImageView imageNIV = (NetworkImageView) view.findViewById(R.id.niv_image);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_subject_title);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);


            // A non-empty ImgUrl is loaded into the NetworkImageView through the shared
            // httpClient. A null or empty one sets the default background instead.
            if (!TextUtils.isEmpty(videoArray.get(position).getImgUrl())) {
                httpClient.setImageRes(videoArray.get(position).getImgUrl(), imageNIV);
            } else {
                imageNIV.setBackgroundResource(R.mipmap.bg_default);
            }

            titleTV.setText(videoArray.get(position).getColumnTitle());
            // A fixed label is followed by the first ten characters of CreationTime, with the same
            // length requirement as the file rows.
            timeTV.setText("更新时间：" + videoArray.get(position).getCreationTime().substring(0,10));

            // As in the file list, the item is read from videoArray by position at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ColumnVideoActivity.class);
                    // ColumnResult must be Serializable for the intent extra. The key "data" must
                    // match what ColumnVideoActivity reads.
                    intent.putExtra("data", videoArray.get(position));
                    startActivity(intent);
                }
            });

            return view;
        }
    }
}
