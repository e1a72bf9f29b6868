/*
 * Shows a paged list of message titles, with the pull-down refresh and pull-up load-more supplied
 * by PullToRefreshFragment. initListView loads page 1, onHeaderRefresh restarts at page 1, and
 * onFooterLoad asks for the next page only while the server's total says pages remain.
 * getMessageData clears the list for page 1, posts the request and creates the loading dialog.
 * mHandler records the total, appends each returned Title as an ExamListModel, stops both refresh
 * indicators and switches between the list and noDataLayout. dataList, pageIndex and dataCount are
 * shared by all these steps.
 */
package com.calridex.cultivate.main.mine.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.PullToRefreshFragment;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.andbase.AbPullToRefreshView;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.train.model.ExamListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息列表
 */
public class MessageListFragment extends PullToRefreshFragment {

    private String state = "";
    private Dialog dialog;
    private UserInfo userInfo;

    private ArrayList<ExamListModel> dataList;

    /**
     * The last page requested, starting at 1; pages hold a fixed 10 items.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set from each successful reply's "total" and used by onFooterLoad to count pages; it stays 0
     * until the first reply.
     */
    private int dataCount = 0;  //数据总条数

    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        // UserInfo and dataList must exist before getMessageData, which reads the user code and
        // clears the list.
        userInfo = new UserInfo(mContext);
        dataList = new ArrayList<>();

        // false makes the loading dialog show for this first load; pull refreshes pass true.
        getMessageData(false, pageIndex);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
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

                // Each row inflates a fresh view and sets only the title, read from the exam-name
                // field.
                View view = View.inflate(mContext, R.layout.item_my_message, null);

                TextView titleTV = (TextView) view.findViewById(R.id.tv_msg_title);
                titleTV.setText(dataList.get(position).getExamName());
                return view;
            }
        };
    }


    //时间转换(把T转成空格，去除秒)
    private String getTime(String time) {
        return time.substring(0, time.length() - 3).replace("T", " ");
    }

    //刷新调用
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Going back to page 1 makes getMessageData clear the old items before the new first page
        // arrives.
        pageIndex = 1;
        getMessageData(true, pageIndex);
    }

    //加载更多调用
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {

        // Ceiling division, e.g. dataCount 25 with pageSize 10 gives 2, plus 1 for the remainder
        // of 5, so 3 pages.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage += 1;
        }

        // At page 3 of 3 no request is made and both indicators stop at once; dataCount 0 gives 0
        // pages, so the same happens.
        if (pageIndex < totalPage) {
            pageIndex += 1;
            getMessageData(true, pageIndex);
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 请求数据
     */
    private void getMessageData(Boolean isRefresh, int pageIndex) {

        // Page 1 replaces the list; later pages are appended in mHandler.
        if (pageIndex == 1) {
            dataList.clear();
            // The first load runs before initAdapter has made the adapter.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        HashMap<String, String> paramMap = new HashMap<>();
        // Numbers are sent as strings, e.g. "2" and "10".
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("funType", "502");
        paramMap.put("Type", "1");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);

        new HttpClient(mContext, mHandler, NetConfig.RequestType.MESSAGE_LIST, jsonParam).getRequestToArray();

        // A dialog is created for every request but shown only when this is not a pull refresh;
        // mHandler dismisses whichever one is current.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            dialog.show();
        }

    }

    /**
     * 异步处理接口返回的数据
     */
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
            switch (msg.what) {
                case 0:
                    // Both indicators are stopped before parsing, so a parse error cannot leave
                    // them spinning.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    try {
                        JSONObject resultJSON = ResponseParser.getResultJson(result);
                        // If a key is missing, the JSONException is only printed: items added
                        // before it stay in the list, and dataCount keeps its old value when
                        // "total" itself is absent.
                        dataCount = resultJSON.getInt("total");
                        JSONArray array = resultJSON.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            ExamListModel message = new ExamListModel();
                            message.setExamName(array.getJSONObject(i).getString("Title"));
                            dataList.add(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The empty view depends on the whole accumulated list, not just on this page.
                    if (dataList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case -1:
                    // On failure the indicators stop and the server's message is shown; dataList
                    // stays as it was.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public void setState(String state) {
        this.state = state;
    }

}
