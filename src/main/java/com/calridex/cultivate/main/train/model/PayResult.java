/*
 * Extracts only resultStatus from a raw pay-result string, ignoring every other key.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的字符串：
 * resultStatus={9000};memo={...};result={...}
 * resultStatus 为 "9000" 表示支付成功
 */
public class PayResult {
    private String resultStatus;

    /**
     * If no ";"-separated item starts with resultStatus, the field stays null.
     */
    public PayResult(String rawResult) {
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            }
        }
    }

    // 取出 key={value} 中的 value
    private String getValue(String content, String key) {
        // For "resultStatus={9000}" the prefix ends at index 14 and the last brace sits at index
        // 18, so substring(14, 18) yields "9000".
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
