/*
 * Small helpers for building request JSON from a map, a themed loading dialog, date strings and
 * parsing, and dip-to-pixel conversion.
 */
package com.calridex.cultivate.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calridex.cultivate.R;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 常用工具
 */
public class Utils {

    /**
     * 请求参数转为 JSON 文本；JSONArray 等值保持嵌套
     */
    public static String hashMapToJson(HashMap map) {
        return new JSONObject(map).toString();
    }

    /**
     * 加载中对话框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv_loading_msg)).setText(msg);
        return dialog;
    }

    /**
     * 月或日补足两位，如 3 -> "03"
     */
    public static String getMonthOrDay(int value) {
        // For example, 3 gives "03" and 12 gives "12"; only values under 10 get the leading zero.
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * yyyy-MM-dd 转为毫秒数，用于比较日期先后
     */
    public static long getTimeSize(String date) {
        try {
            // The default time zone is used. On a parse failure the result is 0, so an unreadable
            // date compares as earlier than any real one.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 今天，yyyy-MM-dd
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 默认开始月份：五个月前，yyyy-MM（与筛选的开始日期一致）
     */
    public static String getStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -5);
        // Calendar handles the year change, so a date in March gives October of the previous year.
        // For example, a date in July gives February of the same year.
        return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
    }

    /**
     * 服务器时间 yyyy-MM-ddTHH:mm:ss 显示为 yyyy-MM-dd HH:mm
     */
    public static String getTime(String time) {
        // A value with seconds is cut to its first 16 characters (date, T, hours and minutes),
        // then T becomes a space. Shorter strings only get the replacement, and null throws a
        // NullPointerException.
        if (time.length() > 16) {
            time = time.substring(0, 16);
        }
        return time.replace("T", " ");
    }

    /**
     * dip 转 px
     */
    public static int convertDipOrPx(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 3 dip at density 2.75 is 8.25 + 0.5 = 8.75, which gives 8.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
