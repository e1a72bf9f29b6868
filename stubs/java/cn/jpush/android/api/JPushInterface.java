// Stand-in for the JPush push service's JPushInterface: the push service cannot be reached here, so
// init only records (and logs) that the app asked for push; no messages ever arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "push stand-in: init for " + context.getPackageName() + ", no push service here");
        }
    }
}
