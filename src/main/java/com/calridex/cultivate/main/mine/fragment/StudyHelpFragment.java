/*
 * Loads the study help entries in a single request for up to 100 items and lists them in studyLV.
 * onCreateView creates studyList and UserInfo, binds the adapter, then calls getStudyData, which
 * posts the request and shows the loading dialog. mHandler closes the dialog and, on success,
 * turns each JSON entry into a StudyHelpResult, appends it to studyList and refreshes MyAdapter,
 * which reads studyList directly. There is no paging or pull refresh, so each created view holds
 * the entries from its one request.
 */
package com.calridex.cultivate.main.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.mine.activity.UserInfoActivity;
import com.calridex.cultivate.main.mine.model.StudyHelpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习帮助
 */
public class StudyHelpFragment extends Fragment implements View.OnClickListener {


    private ListView studyLV;

    private UserInfo userInfo;
    private Dialog dialog;

    private ArrayList<StudyHelpResult> studyList;

    /**
     * Created together with the fragment; it reads studyList only when the list asks it for rows.
     */
    private MyAdapter mAdapter = new MyAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_help, null);

        // Must come before initView, because binding the adapter lets the ListView call getCount,
        // which reads studyList.
        studyList = new ArrayList<>();
        userInfo = new UserInfo(getContext());
        initView(view);
        getStudyData();

        return view;
    }

    private void initView(View view) {
        studyLV = (ListView) view.findViewById(R.id.lv_study);
        studyLV.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
        }
    }

    /**
     * 请求学习帮助数据
     */
    private void getStudyData() {

        HashMap<String, String> paramMap = new HashMap<>();
        // A fixed single request: page 1 with 100 per page, plan id "0" and flag "pagelist";
        // entries past the first 100 are not fetched.
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("PlanId", "0");
        paramMap.put("Flag", "pagelist");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);

        new HttpClient(getContext(), mHandler, NetConfig.RequestType.STUDY_HELP, jsonParam).getRequestToArray();

        // This field holds the dialog that mHandler dismisses.
        dialog = Utils.createLoadingDialog(getContext(), "加载中...");
        dialog.show();
    }

    /**
     * 异步处理接口返回的数据
     */
    private Handler mHandler = new MyHandler(getContext()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closed before any check, so every reply ends the loading state.
            dialog.dismiss();

            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser result = null;
            try {
                result = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // what 0 is success and fills the list; -1 shows the server's message; other values
            // only close the dialog.
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject resultJSON = ResponseParser.getResultJson(result);
                        JSONArray array = resultJSON.getJSONArray("data");
                        // Each entry needs all seven keys. A missing key throws JSONException,
                        // which stops the loop: earlier entries stay in studyList, but
                        // notifyDataSetChanged is skipped.
                        for (int i = 0; i < array.length(); i++) {
                            StudyHelpResult studyResult = new StudyHelpResult();
                            studyResult.setID(array.getJSONObject(i).getString("ID"));
                            studyResult.setGuideTitle(array.getJSONObject(i).getString("GuideTitle"));
                            studyResult.setSimpleNote(array.getJSONObject(i).getString("SimpleNote"));
                            studyResult.setDescribe(array.getJSONObject(i).getString("Describe"));
                            studyResult.setCreationTime(array.getJSONObject(i).getString("CreationTime"));
                            studyResult.setRemark(array.getJSONObject(i).getString("Remark"));
                            studyResult.setWebUrl(array.getJSONObject(i).getString("WebUrl"));
                            studyList.add(studyResult);
                        }
                        mAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case -1:
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * listView适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * The row count follows studyList's size at the time the list refreshes.
         */
        @Override
        public int getCount() {
            return studyList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row inflates a fresh view and shows the title prefixed with "Q：", the creation
            // time as received and the short note.
            View view = View.inflate(getActivity(), R.layout.item_study_help, null);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_study_title);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_study_help_time);
            TextView contentTV = (TextView) view.findViewById(R.id.tv_study_content);

            titleTV.setText("Q：" + studyList.get(position).getGuideTitle());
            timeTV.setText(studyList.get(position).getCreationTime());
            contentTV.setText(studyList.get(position).getSimpleNote());

            return view;
        }
    }
}
