/*
 * Shows one learner's study record for each lesson. The lessonId, userCode and name extras are
 * read in onCreate, then a single request for page 1 with up to 100 rows is sent through
 * HttpClient, with studyHandler as its callback. A loading dialog is shown until the handler runs.
 * On result 0 the handler parses the "data" array into CourseStudyResult objects in courseList and
 * switches between the list and the no-data layout. On -1 it shows the server message.
 */
package com.calridex.cultivate.main.train.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.model.CourseStudyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课程学习统计信息
 */
public class CourseStudyActivity extends BaseActivity {
    private MyAdapter myAdapter;
    private Dialog dialog;
    private TextView nameTV;
    private ListView courseLV;
    private RelativeLayout noDataLayout;

    private List<CourseStudyResult> courseList;

    private String userCode;
    private String lessonID;
    private String name;

    private UserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_study);

        // The adapter reads courseList directly, so the list only needs to exist before setAdapter
        // in initView, and refills need notifyDataSetChanged.
        myAdapter = new MyAdapter();
        courseList = new ArrayList<>();

        lessonID =getIntent().getStringExtra("lessonId");
        userCode =getIntent().getStringExtra("userCode");
        name = getIntent().getStringExtra("name");
        userInfo = new UserInfo(mContext);

        initView();
        getCourseStudy();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "培训详情");

        nameTV = (TextView) findViewById(R.id.tv_name);
        courseLV = (ListView) findViewById(R.id.lv_course);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

        courseLV.setAdapter(myAdapter);
        titleLeftLayout.setOnClickListener(this);

        nameTV.setText(name);
    }

    /**
     * Each row is inflated fresh, ignoring the recycled view, and getItem returns null, so rows
     * are read by index from courseList only.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courseList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = View.inflate(mContext, R.layout.item_course_study, null);
            TextView courseNameTV = (TextView) view.findViewById(R.id.tv_course_name);
            TextView startTimeTV = (TextView) view.findViewById(R.id.tv_start_time);
            TextView endTimeTV = (TextView) view.findViewById(R.id.tv_end_time);
            TextView stateTV = (TextView) view.findViewById(R.id.tv_state);

            courseNameTV.setText(courseList.get(i).getLessonName());
            // Server times carry a 'T' between date and time; it is replaced by a space for
            // display.
            startTimeTV.setText(courseList.get(i).getStartTime().replace("T", " "));
            endTimeTV.setText(courseList.get(i).getEndTime().replace("T", " "));

            // Only the string "1" counts as complete; any other value, null included, shows 未完成 in
            // red, and the constant-first equals avoids a null dereference.
            if ("1".equals(courseList.get(i).getIsComplete())) {
                stateTV.setText("完成");
                stateTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            } else {
                stateTV.setText("未完成");
                stateTV.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }
            return view;
        }
    }

    //发出课件学习信息请求
    private void getCourseStudy() {
        HashMap<String, String> map = new HashMap<>();
        map.put("UserCode",userCode);
        map.put("LessonId",lessonID);
        // Only the first page of up to 100 records is requested; nothing here asks for more.
        map.put("PageIndex", "1");
        map.put("PageSize", "100");

        // The parameter map is sent as one JSON string built by Utils.hashMapToJson.
        String param = Utils.hashMapToJson(map);
        MyLog.d("参数 ==", param);

        // studyHandler receives the result and dismisses the loading dialog created just below.
        new HttpClient(mContext, studyHandler, NetConfig.RequestType.GET_COURSE_STUDY, param).getRequestToArray();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    //请求课件学习信息回调
    private Handler studyHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Dismissed before any check so the spinner closes on every outcome, including early
            // returns.
            dialog.dismiss();
            if (message == null || "".equals(message.obj)) {
                return;
            }
            ResponseParser response = null;
            try {
                // If the cast fails the error is printed and response stays null.
                response = (ResponseParser) message.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (message.what) {
                case 0:
                    try {
                        // getString throws JSONException on a missing key, which ends parsing;
                        // rows already added stay in courseList and the visibility step below
                        // still runs.
                        JSONArray array = ResponseParser.getResultJson(response).getJSONArray("data");
                        for(int i = 0;i<array.length();i++){
                            CourseStudyResult result = new CourseStudyResult();
                            result.setUserCode(array.getJSONObject(i).getString("UserCode"));
                            result.setUserPhoto(array.getJSONObject(i).getString("UserPhoto"));
                            result.setIsComplete(array.getJSONObject(i).getString("IsComplete"));
                            result.setStartTime(array.getJSONObject(i).getString("StartTime"));
                            result.setEndTime(array.getJSONObject(i).getString("EndTime"));
                            result.setLessonName(array.getJSONObject(i).getString("LessonName"));
                            // Rows are appended, not replaced, so each completed request adds to
                            // what is already shown; onCreate sends one.
                            courseList.add(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty result, or a parse that failed on the first row, shows the no-data
                    // layout instead of the list.
                    if(courseList.size()==0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        courseLV.setVisibility(View.GONE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                        courseLV.setVisibility(View.VISIBLE);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
                case -1:
                    // Result -1 carries the server's message in the parsed response.
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
