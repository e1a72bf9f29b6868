/*
 * Starts an Alipay payment off the calling thread and reports the raw result string back through a
 * Handler.
 */
package com.calridex.cultivate.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class PayUtils {

    /**
     * 在子线程调起支付，结果字符串以 Message(what, obj) 发给 handler
     */
    public static void goaliPay(final Activity act, final String orderInfo, final Handler handler, final int what) {
        // PayTask.pay blocks until the payment ends, so it runs on a new thread. The handler then
        // delivers the result on its own looper's thread, usually the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(act).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                // The caller tells this result apart from other messages by the what code it
                // passed in. obj holds the SDK's result string unparsed.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
