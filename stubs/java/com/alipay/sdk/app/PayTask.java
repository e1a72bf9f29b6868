// Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): there is no payment service here, so
// every payment answers unpaid (resultStatus 6001, never 9000). Only a test shadow may answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** 同步调用，在子线程中执行；返回旧格式结果串。 */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={支付服务不可用，未付款};result={}";
    }
}
