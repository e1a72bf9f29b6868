/*
 * Shows the app version and image-cache size, and lets the user clear the cache, flip two on/off
 * icons, check for an update or log out. A version check sends a JSON request; its reply reaches
 * mHandler, which opens an UploadDialog with the update text and download link. When that dialog
 * reports a click through onFaceDialogClick, the link goes to TaskDownLoadApk. Logout clears
 * UserInfo, opens LoginActivity and finishes both this screen and MainActivity.activity.
 */
package com.calridex.cultivate.main.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivate.R;
import com.calridex.cultivate.application.MyApplication;
import com.calridex.cultivate.application.UserInfo;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;
import com.calridex.cultivate.common.Http.HttpClient;
import com.calridex.cultivate.common.Http.NetConfig;
import com.calridex.cultivate.common.Http.ResponseParser;
import com.calridex.cultivate.common.handler.MyHandler;
import com.calridex.cultivate.common.interfaces.IFaceDialogClickListener;
import com.calridex.cultivate.common.tasks.TaskDownLoadApk;
import com.calridex.cultivate.common.ui.dialog.UploadDialog;
import com.calridex.cultivate.common.utils.ImageFileCacheUtils;
import com.calridex.cultivate.common.utils.MyLog;
import com.calridex.cultivate.common.utils.Utils;
import com.calridex.cultivate.main.MainActivity;
import com.calridex.cultivate.main.login.LoginActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements IFaceDialogClickListener{
    private RelativeLayout versionLayout, cacheLayout;
    private TextView versionTV, cacheTV;// 版本号，缓存大小
    private Button exitLoginBtn;// 退出登录
    private ImageView newsIV, nightIV;// 推送通知，夜间模式
    /**
     * Both toggle states live only in this instance, so each new SettingActivity starts from these
     * defaults whatever was tapped before.
     */
    private Boolean isNews = true;// 推送通知默认打开
    private Boolean isNight = false;// 夜间模式默认关闭
    /**
     * Holds the size already scaled by getCacheSize to its display unit, not raw bytes; the clear
     * branch only compares it with zero.
     */
    private Long cacheSize;

    private Dialog dialog;

    private UploadDialog uploadDialog;
    private UserInfo userInfo;
    /**
     * Nothing here changes isMust, so every UploadDialog built below receives false.
     */
    private Boolean isMust = false;//是否强制更新(默认关闭)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        userInfo = new UserInfo(this);
        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT,"设置");
        versionLayout = (RelativeLayout)findViewById(R.id.rl_version);
        cacheLayout = (RelativeLayout)findViewById(R.id.rl_cache);
        versionTV = (TextView)findViewById(R.id.tv_version);
        cacheTV = (TextView)findViewById(R.id.tv_cache);
        exitLoginBtn = (Button)findViewById(R.id.btn_exit_login);

        newsIV = (ImageView)findViewById(R.id.iv_news);
        nightIV = (ImageView)findViewById(R.id.iv_night);

        titleLeftLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        exitLoginBtn.setOnClickListener(this);
        newsIV.setOnClickListener(this);
        nightIV.setOnClickListener(this);

        versionTV.setText("V"+ MyApplication.getVersionName());
        // The size is counted once when the screen opens; a later clear writes 0KB directly
        // instead of counting again.
        getCacheSize();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_version:
                checkVersion();
                break;
            case R.id.rl_cache:
                // The label is set before the check, so it reads 0KB whether or not anything was
                // deleted.
                cacheTV.setText("0KB");
                // getCacheSize divides only values above each threshold, so a non-zero byte count
                // never scales down to 0, and this test matches whether any cache existed.
                if(cacheSize>0){
                    ImageFileCacheUtils.removeAllCache();
                    cacheSize = 0l;
                    Toast.makeText(mContext,"缓存已清理",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext,"当前无缓存",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_news:
                // The icon shows the state after the tap: when isNews was true, the close image is
                // set and the flag then flips to false.
                if(isNews){
                    newsIV.setBackgroundResource(R.mipmap.ic_close);
                }else{
                    newsIV.setBackgroundResource(R.mipmap.ic_open);
                }
                isNews = !isNews;
                break;
            case R.id.iv_night:
                if(isNight){
                    nightIV.setBackgroundResource(R.mipmap.ic_close);
                }else{
                    nightIV.setBackgroundResource(R.mipmap.ic_open);
                }
                isNight = !isNight;
                break;
            case R.id.btn_exit_login:
                // Order matters: saved user data is cleared, the login screen is started, then
                // MainActivity (through its static reference) and this screen are finished, so
                // Back from login returns to neither.
                userInfo.clear();
                startActivity(new Intent(this,LoginActivity.class));
                MainActivity.activity.finish();
                finish();
                break;
        }
    }

    /**
     * 获取缓存文件大小 B KB MB
     */
    private void getCacheSize(){
        // Uses decimal steps and integer division: 2,500,000 bytes shows 2MB, 1,500 shows 1KB, 800
        // stays 800B, and zero or less shows 0KB.
        cacheSize = ImageFileCacheUtils.getCacheSize();
        String unit = "B";
        if(cacheSize>0){
            if(cacheSize>1000*1000){
                cacheSize = cacheSize/(1000*1000);
                unit = "MB";
            }else if(cacheSize>1000){
                cacheSize = cacheSize/1000;
                unit = "KB";
            }
            cacheTV.setText(cacheSize+unit);
        }else{
            cacheTV.setText("0KB");
        }
    }

    private void checkVersion(){
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ApkType", "1");
        // Sends the installed version code together with the UserCode that the login reply stored
        // in UserInfo.
        paramMap.put("VersionValue", MyApplication.getVersionCode());
        paramMap.put("UserCode",userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(this,mHandler, NetConfig.RequestType.UPLOAD_VERSION,jsonParam).getRequestToArray();
        dialog = Utils.createLoadingDialog(this,"加载中...");
        dialog.show();
    }

    /**
     * 消息处理器Handler
     */
    private Handler mHandler = new MyHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first so the loading dialog closes for either outcome.
            dialog.dismiss();
            if (msg!=null && !"".equals(msg.obj)){
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser)msg.obj;
                }catch (Exception e){
                    e.printStackTrace();
                }
                switch (msg.what){
                    case 0://请求成功
                        try {
                            // A what 0 reply carrying Summarry and Url opens the dialog with that
                            // text and link; a missing key throws JSONException, which is printed,
                            // and no dialog appears.
                            JSONObject result = ResponseParser.getResultJson(parser);
                            String summarry = result.getString("Summarry");//版本更新文字
                            String url = result.getString("Url");//版本APK
                            result.getString("IsUpdate");
                            uploadDialog = new UploadDialog(SettingActivity.this,summarry,"版本更新",url,isMust);
                            uploadDialog.show();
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

    /**
     * 下载更新包
     * @param url 下载链接
     */
    private void doDownLoad(String url){
        Toast.makeText(mContext,"开始下载",Toast.LENGTH_SHORT).show();
        // The URL goes to the task as a one-element array, and the start toast is shown before the
        // task runs.
        new TaskDownLoadApk(this).execute(new String[]{url});
        MyLog.d("下载链接 ====",url);
    }


    @Override
    public void onFaceDialogClick(Object obj) {
        // The dialog hands back the download link as an Object, and its toString text is what gets
        // downloaded.
        doDownLoad(obj.toString());
    }

    @Override
    public void onFaceDialogClose() {
        if (isMust){
        }
    }
}
