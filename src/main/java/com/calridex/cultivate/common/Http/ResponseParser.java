/*
 * Wraps one server reply as a JSONObject, or builds a local failure reply with the same keys for
 * HttpClient to hand to handlers.
 */
package com.calridex.cultivate.common.Http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器回复 {"Code": 0 | -1, "Msg": "...", "ResultJson": "..."} 的解析
 */
public class ResponseParser {
    private JSONObject mJson;

    /**
     * Throws for text that is not a JSON object; HttpClient treats that as a failed request.
     */
    ResponseParser(String response) throws JSONException {
        mJson = new JSONObject(response);
    }

    ResponseParser(int code, String msg) {
        mJson = new JSONObject();
        try {
            mJson.put("Code", code).put("Msg", msg).put("ResultJson", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    int getCode() {
        // optInt also converts numeric strings, and it returns -1 when Code is absent.
        return mJson.optInt("Code", -1);
    }

    public String getMsg() {
        return mJson.optString("Msg");
    }

    /**
     * 取回复中某个键的字符串值
     */
    public String getJsonString(String key) {
        return mJson.optString(key);
    }

    /**
     * ResultJson 解析为 JSONObject
     */
    public static JSONObject getResultJson(ResponseParser parser) throws JSONException {
        // Throws JSONException if ResultJson does not hold JSON object text.
        return new JSONObject(parser.getJsonString("ResultJson"));
    }
}
