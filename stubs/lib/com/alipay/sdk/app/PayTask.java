/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android, which no registry here
 * serves). Billing can't be had, so every payment answers unpaid: resultStatus "4000" (the order
 * was not paid), no result, and a memo saying why.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Called off the main thread, as the SDK requires; answers unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
