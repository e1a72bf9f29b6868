/*
 * Hosts three tab fragments in a view pager. On creation it sends three requests: refresh the
 * stored profile by guid, fetch study statistics, and check for a newer app version. Each reply
 * comes back on its own MyHandler, which casts msg.obj to a ResponseParser and branches on
 * msg.what, where 0 means success and -1 means failure with a message. Successful replies write
 * their fields into UserInfo, and a failed guid lookup sends the user back to login. The upgrade
 * dialog reports back through IFaceDialogClickListener: a click starts the apk download, and
 * closing a forced-upgrade dialog ends the process.
 */
package com.calridex.cultivate.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.MyApplication;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.ViewPagerActivity;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.interfaces.IFaceDialogClickListener;
import com.calridex.cultivate.common.tasks.TaskDownLoadApk;
import com.calridex.cultivate.common.ui.dialog.UploadDialog;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.column.fragment.ColumnFragment;
import com.calridex.cultivate.main.login.LoginActivity;
import com.calridex.cultivate.main.mine.fragment.MineFragment;
import com.calridex.cultivate.main.train.fragment.TrainFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ViewPagerActivity implements
        View.OnClickListener, IFaceDialogClickListener {
    private UserInfo userInfo;

    private TrainFragment trainFragment; // 培训
    private ColumnFragment columnFragment; // 专栏
    private MineFragment mineFragment; // 我的

    /**
     * Set in onCreate, so it always holds the most recently created instance for code that needs
     * to reach the main screen.
     */
    public static MainActivity activity = null;

    private UploadDialog uploadDialog; // 升级对话框

    /**
     * Written by the upgrade reply before the dialog is built. It is read again when the dialog
     * closes to decide whether the app exits.
     */
    private Boolean isMust = false; // 是否强制升级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        userInfo = new UserInfo(this);
        init(false, true);
        // The second and third requests read the UserCode that is stored at the moment they are
        // sent. They do not use the value the guid reply may write later.
        getUserInfo(); // 获取用户登陆后返回数据
        getUserData(); // 获取最新用户数据
        checkVersion(); // 检查版本更新

    }

    @Override
    protected void initViewPager(boolean scrollAble) {
        super.initViewPager(scrollAble);
        pager.setOffscreenPageLimit(0);
    }

    /**
     * 初始化Fragment
     */
    @Override
    protected void initFragment() {
        trainFragment = new TrainFragment();
        columnFragment = new ColumnFragment();
        mineFragment = new MineFragment();

        // The order of the adds sets the page order: training, column, mine. The base call comes
        // last so it sees all three fragments.
        list.add(trainFragment);
        list.add(columnFragment);
        list.add(mineFragment);

        super.initFragment();
    }

    // 通过guid查询用户信息
    private void getUserInfo() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>(); // 创建键值对
        paramMap.put("guid", userInfo.getGuid());
        paramMap.put("Source", "3");
        paramMap.put("regid", "");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("guid获取信息的参数 ==", jsonParam);
        // The reply is delivered to mHandler below, which updates the stored profile or returns to
        // login.
        new HttpClient(MainActivity.this, mHandler,
                NetConfig.RequestType.GUID_LOGIN, jsonParam).getRequestToArray();
    }

    /**
     * 用户登陆后返回数据操作
     */
    private Handler mHandler = new MyHandler(MainActivity.this) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A null message or an empty-string payload means there is nothing to parse, so the
            // handler returns without touching UserInfo.
            if (msg == null || "".equals(msg.obj)) { // 判断是否有数据
                return;
            }
            // 解析接口
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only 0 (success) and -1 (failure) are handled. Any other code is ignored.
            switch (msg.what) {
                case 0: { // 返回结果成功
                    String ResultJson = parser.getJsonString("ResultJson");
                    try {
                        // 解析ResultJson
                        JSONObject result = new JSONObject(ResultJson);
                        userInfo.setGuid(result.getString("guid"));
                        userInfo.setUserID(result.getString("UserID"));
                        userInfo.setCompanyID(result.getString("CompanyID"));
                        userInfo.setCompanyName(result.getString("CompanyName"));
                        userInfo.setDepartID(result.getString("DepartID"));
                        userInfo.setDepartName(result.getString("DepartName"));
                        userInfo.setWorkID(result.getString("WorkID"));
                        userInfo.setWorkName(result.getString("WorkName"));
                        userInfo.setUserCode(result.getString("UserCode"));
                        userInfo.setUserName(result.getString("UserName"));
                        userInfo.setAppRoleCode(result.getString("AppRoleCode"));
                        userInfo.setSex(result.getString("Sex"));
                        userInfo.setPhone(result.getString("Phone"));
                        userInfo.setWorkAge(result.getString("WorkAge"));
                        userInfo.setIDCard(result.getString("IDCard"));
                        userInfo.setPassWord(result.getString("PassWord"));
                        userInfo.setHomeAddress(result
                                .getString("HomeAddress"));
                        userInfo.setCreatorId(result.getString("CreatorId"));
                        userInfo.setCreationTime(result
                                .getString("CreationTime"));
                        userInfo.setUserType(result.getString("UserType"));
                        userInfo.setUserPhoto(result.getString("UserPhoto"));
                        userInfo.setCarNumber(result.getString("CarNumber"));
                        userInfo.setCheckTime(result.getString("CheckTime"));
                        userInfo.setReplaceTime(result.getString("ReplaceTime"));
                        userInfo.setMileag(result.getString("Mileag"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // A failed guid lookup shows the server's message, opens login and finishes this
                // activity. The user cannot stay on the main screen with a rejected guid.
                case -1:
                    Toast.makeText(MainActivity.this, parser.getMsg(),
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MainActivity.this,
                            LoginActivity.class));
                    MainActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 请求用户数据
     */
    private void getUserData() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>(); // 创建键值对
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        // The reply goes to dataHandler, which stores the statistics shown elsewhere through
        // UserInfo.
        new HttpClient(MainActivity.this, dataHandler, NetConfig.RequestType.USER_DATA,
                jsonParam).getRequestToArray();
    }

    /**
     * 获取用户数据
     */
    private Handler dataHandler = new MyHandler(MainActivity.this) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0: {// 返回结果成功
                    String ResultJson = parser.getJsonString("ResultJson");
                    try {
                        // 解析ResultJson
                        JSONObject result = new JSONObject(ResultJson);
                        userInfo.setTimeCount(result.getString("timeCount")); // 学习时长
                        userInfo.setTrainCount(result.getString("trainCount")); // 参训次数
                        userInfo.setFunds(result.getString("Funds"));
                        userInfo.setIntegral(result.getString("Integral"));
                        MyLog.d("用户数据 ===", result.getString("timeCount") + " "
                                + result.getString("trainCount") + " "
                                + result.getString("Funds") + " "
                                + result.getString("Integral"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Unlike the profile request, a failure here only shows the message and leaves the
                // user on this screen.
                case -1: {
                    Toast.makeText(MainActivity.this, parser.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>(); // 创建键值对
        paramMap.put("ApkType", "1");
        // The installed version code is sent so the server can decide whether an update exists.
        // The user code is the stored value at send time.
        paramMap.put("VersionValue", MyApplication.getVersionCode());
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(MainActivity.this, uploadHandler,
                NetConfig.RequestType.UPLOAD_VERSION, jsonParam).getRequestToArray();
    }

    /**
     * 升级回调函数
     */
    private Handler uploadHandler = new MyHandler(MainActivity.this) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // Only success opens a dialog. Failure and other codes show nothing to the user.
                case 0:
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        String summarry = result.getString("Summarry"); // 描述
                        String url = result.getString("Url");
                        String isUpdate = result.getString("IsUpdate"); // 更新

                        String title;
                        // Only the string "1" makes the update forced. For example, "0", an empty
                        // string or any other value gives the suggested-update title with isMust
                        // false.
                        if ("1".equals(isUpdate)) {
                            title = "强制更新";
                            isMust = true;
                        } else {
                            title = "建议更新";
                            isMust = false;
                        }

                        uploadDialog = new UploadDialog(MainActivity.this,
                                summarry, title, url, isMust);
                        // A forced dialog cannot be dismissed with the back key, so the user has
                        // to go through its own buttons. These lead to onFaceDialogClick or
                        // onFaceDialogClose.
                        if (isMust) {
                            uploadDialog.setCancelable(false);
                        }
                        uploadDialog.show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onFaceDialogClick(Object obj) {
        // The dialog's payload is turned into the download URL through toString.
        doDownLoad(obj.toString());
    }

    @Override
    public void onFaceDialogClose() {
        // Closing a forced-upgrade dialog ends the whole process. Closing a suggested one just
        // returns to the app.
        if (isMust)
            System.exit(0);
    }

    /**
     * 下载安装包
     */
    private void doDownLoad(String url) {
        Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
        // The URL is handed to the download task.
        new TaskDownLoadApk(MainActivity.this).execute(url.toString());
        MyLog.d("下载链接 ====", url.toString());
    }
}
