/*
 * Takes an account and password, sends them as a JSON login request, and on success copies the
 * returned profile into UserInfo, marks the user logged in and replaces itself with MainActivity.
 * doLogin builds the request and shows a loading dialog, and the reply arrives later through
 * mHandler, which dismisses that dialog before reading the result. A reply with what 0 stores the
 * profile, while -1 only shows the server's message.
 */
package com.calridex.cultivate.main.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.MainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {
    private AutoCompleteTextView accountTV;// 账号
    private EditText passET;//密码
    private Button loginBtn;//登录按钮
    private Dialog dialog;

    private UserInfo userInfo;

    /**
     * UserInfo is created before initView because the handler writes the login reply into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userInfo = new UserInfo(mContext);
        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT,"用户登录");
        accountTV = (AutoCompleteTextView)findViewById(R.id.tv_account);
        passET = (EditText)findViewById(R.id.et_password);
        loginBtn = (Button)findViewById(R.id.btn_login);

        // Hides the left title area that initTitle set up, so it is neither shown nor clickable on
        // this screen.
        titleLeftLayout.setVisibility(View.GONE);
        // The activity is its own listener, and onClick hands every click to BaseActivity before
        // checking for the login button.
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_login:
                doLogin();
                break;
        }
    }
    /**
     * 执行登录操作
     */
    private void doLogin(){
        HashMap<String, String> paramMap = new HashMap<>();
        // Both inputs are trimmed, so surrounding spaces in a password are dropped before sending,
        // and a field holding only spaces counts as empty.
        String account = accountTV.getText().toString().trim();
        String password = passET.getText().toString().trim();
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
            paramMap.put("LoginName",account);
            paramMap.put("PassWord",password);
            paramMap.put("regid","");
            String jsonParam = Utils.hashMapToJson(paramMap);
            // The result is not returned here but delivered to mHandler as a Message, tagged with
            // RequestType.LOGIN.
            new HttpClient(mContext,mHandler, NetConfig.RequestType.LOGIN,jsonParam).getRequestToArray();
            // The dialog is kept in a field because handleMessage dismisses it; each accepted tap
            // creates a new dialog and overwrites this reference.
            dialog = Utils.createLoadingDialog(this,"加载中...");
            dialog.show();

        }else{
            // With either field empty, nothing is sent and no dialog is shown, so the handler
            // never runs for that tap.
            Toast.makeText(mContext,"用户名或密码不能为空",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 消息处理器Handler
     */
    private Handler mHandler = new MyHandler(mContext){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so the loading dialog closes on success and on failure
            // alike.
            dialog.dismiss();
            // A message whose obj is the empty string is skipped; any other obj is treated as a
            // ResponseParser.
            if (msg!=null && !"".equals(msg.obj)){
                ResponseParser parser = null;
                String ResultJson = null;
                try {
                    parser = (ResponseParser)msg.obj;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Only what values 0 and -1 are handled, and any other value leaves the screen
                // with just the dialog closed.
                switch (msg.what){
                    case 0://请求成功
                        Toast.makeText(mContext,parser.getMsg(),Toast.LENGTH_SHORT).show();
                        // ResultJson comes back as a string and is parsed again here. getString
                        // throws JSONException for any missing key, which stops the copying: a
                        // reply lacking Mileag keeps every earlier setter's value but never
                        // reaches setIsLogin, and the login screen stays open.
                        ResultJson= parser.getJsonString("ResultJson");
                        try {
                            JSONObject result = new JSONObject(ResultJson);
                            userInfo.setGuid(result.getString("guid"));//GUID
                        /*以下是用户信息*/
                            userInfo.setUserID(result.getString("UserID"));                           // 用户ID
                            userInfo.setCompanyID(result.getString("CompanyID"));                     // 所属公司Id
                            userInfo.setCompanyName(result.getString("CompanyName"));                 // 所属公司名称
                            userInfo.setDepartID(result.getString("DepartID"));                       // 所属部门ID
                            userInfo.setDepartName(result.getString("DepartName"));                   // 所属部门名称
                            userInfo.setWorkID(result.getString("WorkID"));                           // 职务Id
                            userInfo.setWorkName(result.getString("WorkName"));                       // 职务名称
                            userInfo.setUserCode(result.getString("UserCode"));                       // 登录账号
                            userInfo.setUserName(result.getString("UserName"));                       // 用户姓名
                            userInfo.setAppRoleCode(result.getString("AppRoleCode"));                 // App角色编码
                            userInfo.setSex(result.getString("Sex"));                                 // 性别
                            userInfo.setPhone(result.getString("Phone"));                             // 联系电话
                            userInfo.setWorkAge(result.getString("WorkAge"));                         // 工龄
                            userInfo.setIDCard(result.getString("IDCard"));                           // 身份证号
                            userInfo.setPassWord(result.getString("PassWord"));                       // 密码
                            userInfo.setHomeAddress(result.getString("HomeAddress"));                 // 住址
                            userInfo.setCreatorId(result.getString("CreatorId"));                     // 创建者
                            userInfo.setCreationTime(result.getString("CreationTime"));               // 创建时间
                            userInfo.setUserType(result.getString("UserType"));                       // 用户类型
                            userInfo.setUserPhoto(result.getString("UserPhoto"));                     // 用户照片
                            userInfo.setCarNumber(result.getString("CarNumber"));                     // 车号
                            userInfo.setCheckTime(result.getString("CheckTime"));                     // 验机时间
                            userInfo.setReplaceTime(result.getString("ReplaceTime"));                 // 换票时间
                            userInfo.setMileag(result.getString("Mileag"));                           // 里程数
                            // IsLogin is set only after every profile field has been copied, so it
                            // marks a complete profile.
                            userInfo.setIsLogin(true);

                            // Starting MainActivity and then finishing this activity removes the
                            // login screen from the back stack.
                            startActivity(new Intent(mContext, MainActivity.class));
                            LoginActivity.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case -1://请求失败
                        Toast.makeText(mContext,parser.getMsg(),Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };
}
