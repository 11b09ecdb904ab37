package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN, not the real thing: the Alipay payment SDK is not served on Maven Central, and billing
 * is not rebuilt. Every payment answers unpaid (resultStatus "4000"); only a test's own call to
 * {@link #setResultStatus} makes it answer otherwise.
 */
public class PayTask {
    private static final String UNPAID = "4000";
    private static volatile String resultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus later payments answer; null restores unpaid. */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? UNPAID : status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", UNPAID.equals(resultStatus) ? "unpaid (stand-in)" : "");
        return result;
    }
}
