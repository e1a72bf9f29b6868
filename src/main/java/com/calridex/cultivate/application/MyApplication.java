package com.calridex.cultivate.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.calridex.cultivate.common.utils.MyLog;

/**
 * 应用application
 *
 */
public class MyApplication extends Application{

    /** The instance. */
    private static MyApplication mApplication;
    
    /** The tag. */
    static String TAG = "MyApplication";
    
    /** The screen width. */
    private static int screenWidth;
    
    /** The screen height. */
    private static int screenHeight;
	
	/** The user info. */
	static UserInfo userInfo;
    
    /**
     * userInfo and mApplication are set here, so the static getters return null before this runs.
     * The screen size is read once at startup and is not updated later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        userInfo=new UserInfo(this);
        MyLog.out("my application oncreate");
        mApplication = this;
        // JPush logging is turned on before init.
        JPushInterface.setDebugMode(true); 		// 设置开启日志
	    JPushInterface.init(this);     			// 初始化 JPush
	    WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	    setScreenWidth(wm.getDefaultDisplay().getWidth());
	    setScreenHeight(wm.getDefaultDisplay().getHeight());

    }
    
    /**
     * Gets the single instance of MyApplication.
     *
     * @return single instance of MyApplication
     */
    public static MyApplication getsInstance(){
        return mApplication;
    }

    
    /**
     * Gets the version code.
     *
     * @return the version code
     */
    public static String getVersionCode(){
        String versionCode="";
        try {
            PackageManager pm = mApplication.getApplicationContext().getPackageManager();
            PackageInfo pi=  pm.getPackageInfo(mApplication.getApplicationContext().getPackageName(), 0);
            versionCode=""+pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.i(TAG, "获得版本号失败");
        }
        return versionCode;
    }

    
    /**
     * Gets the version name.
     *
     * @return the version name
     */
    public static String getVersionName(){
        String versionName="";
        try {
            PackageManager pm = mApplication.getApplicationContext().getPackageManager();
            PackageInfo pi=  pm.getPackageInfo(mApplication.getApplicationContext().getPackageName(), 0);
            versionName=""+pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.i(TAG, "获得版本名称失败");
            versionName="获得版本名称失败";
        }
        return versionName;
    }
    
    /**
     * Gets the user info.
     *
     * @return the user info
     */
    public static UserInfo getUserInfo(){
    	return userInfo;
    }
    
    /**
     * 获得屏幕宽度
     *
     * @return the screen width
     */
    public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Sets the screen width.
	 *
	 * @param screenWidth the new screen width
	 */
	public static void setScreenWidth(int screenWidth) {
		MyApplication.screenWidth = screenWidth;
	}

	/**
	 * Gets the screen height.
	 *
	 * @return the screen height
	 */
	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Sets the screen height.
	 *
	 * @param screenHeight the new screen height
	 */
	public static void setScreenHeight(int screenHeight) {
		MyApplication.screenHeight = screenHeight;
	}
}
