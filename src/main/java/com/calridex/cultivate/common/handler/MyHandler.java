/*
 * Base Handler bound to the main Looper, so HttpClient's worker thread delivers replies on the UI
 * thread; by default it only logs the result code.
 */
package com.calridex.cultivate.common.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calridex.cultivate.common.utils.MyLog;

/**
 * HttpClient 回复的处理基类，在主线程处理。子类多在字段初始化时创建，那时传入的 Context
 * 可能还是 null，所以这里不使用它；what 0 / -1 由子类自己处理。
 */
public class MyHandler extends Handler {

    public MyHandler(Context context) {
        // The main Looper is passed explicitly, so construction works on any thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Subclasses override this and read msg.what and msg.obj themselves.
        MyLog.d("MyHandler", "what = " + msg.what);
    }
}
