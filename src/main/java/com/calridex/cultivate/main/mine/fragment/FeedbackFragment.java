/*
 * Lets the user type a problem report and submit it together with their user code. The click
 * handler trims the text and refuses empty input with a toast. Otherwise submitQustion builds a
 * JSON body, starts an HttpClient request that answers through mHandler, and shows a loading
 * dialog. mHandler then closes that dialog and shows the server's message, and on success it also
 * clears the text box.
 */
package com.calridex.cultivate.main.mine.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;

import java.util.HashMap;

/**
 * 问题反馈
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener {

    private EditText questionET;
    private Button submitBtn;

    private UserInfo userInfo;
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so it exists before any submit click, which reads the user code from
        // it.
        userInfo = new UserInfo(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, null);

        initView(view);

        return view;
    }

    private void initView(View view) {
        questionET = (EditText) view.findViewById(R.id.et_feedback);
        submitBtn = (Button) view.findViewById(R.id.btn_submit_feedback);

        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_feedback:
                // Trimmed first, so input made only of spaces counts as empty and is refused.
                String content = questionET.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast.makeText(getContext(), "请填写问题内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                submitQustion(content);
                break;
        }
    }

    /**
     * 提交问题
     */
    private void submitQustion(String content) {

        // The body has two keys, UserCode and Content, turned into a JSON string by
        // Utils.hashMapToJson.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Content", content);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);

        // The reply comes back through mHandler; the dialog field set just below is reassigned on
        // each submit and is the one the handler dismisses.
        new HttpClient(getContext(), mHandler, NetConfig.RequestType.FEEDBACK, jsonParam).getRequestToArray();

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
            // Dismissed before any check, so the loading dialog closes on every reply, including
            // the early-return case.
            dialog.dismiss();

            // A reply whose obj is the empty string ends here with no toast.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser result = null;
            try {
                result = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // what 0 is success and -1 is failure; both show the server's message, but only
            // success clears the input. Any other what value does nothing after the dialog closes.
            switch (msg.what) {
                case 0:
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    questionET.setText("");
                    break;
                case -1:
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
