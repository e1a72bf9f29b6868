/*
 * Thin wrappers that forward debug and info messages to Android Log, and plain text to standard
 * output.
 */
package com.calridex.cultivate.common.utils;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void out(String msg) {
        System.out.println(msg);
    }
}
