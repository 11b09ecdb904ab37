/*
 * Resolves where the remote quality-report config comes from. A non-empty
 * PlayConfig.qualityConfigUrl wins; otherwise the app channel is looked up in a fixed map. An
 * unknown channel, or any exception during the lookup, falls back to the built-in default address.
 * Also defines ReportPolicy for when reports are sent.
 */
package com.draletro.core.datareport.qualityReport;

import android.text.TextUtils;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.config.PlayConfig;

import java.util.HashMap;

public class QualityReportUrls {
    private static final String win_default_Url = "http://api-cfg.cloudvendor.example:18147/v1/config/groove/29/config_release";

    /**
     * Public, mutable and keyed by the app's channel string; the double-brace form builds an
     * anonymous HashMap subclass.
     */
    public static final HashMap<String, String> configUrls = new HashMap<String, String>() {
        {
            put("migu", "http://config-zj.carrier.example:18147/v1/config/groove/29/config_release");
            put("kwai", "http://api-cfg.cloudvendor.example:18147/v1/config/groove/29/config_release");
            put("ralmevex_kwai", "http://api-cfg.cloudvendor.example:18147/v1/config/groove/29/config_release");
        }
    };
    public enum ReportPolicy {
        FORE_ALWAYS,        // 游戏时上报
        BACK_ALWAYS,        // 后台时上报
        FORE_AND_BACK,      // 前后台均上报
        NONE                // 不上报
    }

    public static String getConfigUrl() {
        String setting = PlayConfig.getInstance().qualityConfigUrl;
        if (!TextUtils.isEmpty(setting)) {
            return setting;
        }
        try {
            // A null or unlisted channel makes get return null, which the next check turns into
            // the default.
            String url = configUrls.get(DataCenter.getInstance().getAppInfo().channel);
            if (TextUtils.isEmpty(url)) {
                url = win_default_Url;
            }
            return url;
        } catch (Exception e) {
            return win_default_Url;
        }
    }

}
