/*
 * Holds the current quality-report configuration for the process and refreshes it from a remote
 * JSON endpoint. scheduleConfigUpdate posts updateConfig to the main thread, and updateConfig
 * enqueues an asynchronous GET to the URL chosen by QualityReportUrls.getConfigUrl. On success,
 * the response's "body" string is parsed into a new QualityReportConfigInfo that replaces the held
 * one. Until a refresh succeeds, every getter reads the default-constructed config. The three URL
 * getters return the debug endpoint when the environment mode is 1 and the release endpoint
 * otherwise.
 */
package com.draletro.core.datareport.qualityReport;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.QualityReportConfigInfo;
import com.draletro.play.utils.SslHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Callback;

public class QualityReportDataCenter {
    public static String TAG = "QualityReportDataCenter";
    private static QualityReportDataCenter instance = null;

    /**
     * Volatile because the OkHttp callback thread swaps in a whole new object, and readers on
     * other threads must see that new reference; the object is replaced, never edited in place.
     */
    public volatile QualityReportConfigInfo configInfo;

    public static QualityReportDataCenter getInstance() {
        if (instance == null) {
            synchronized (QualityReportDataCenter.class) {
                if (instance == null) {
                    VIULogger.water(9, TAG, "new QualityReportDataCenter");
                    instance = new QualityReportDataCenter();
                }
            }
        }
        return instance;
    }

    public QualityReportDataCenter() {
        configInfo = new QualityReportConfigInfo();
    }

    public QualityReportConfigInfo getConfigInfo() {
        return configInfo;
    }

    public String getPlatformReportUrl() {
        if (DataCenter.getInstance().getEnvInfo().envMode == 1) {
            return configInfo.PLATFORM_REPORT_URL_DEBUG;
        }
        return configInfo.PLATFORM_REPORT_URL;
    }

    public String getDetailReportUrl() {
        if (DataCenter.getInstance().getEnvInfo().envMode == 1) {
            return configInfo.DETAIL_REPORT_URL_DEBUG;
        }
        return configInfo.DETAIL_REPORT_URL;
    }

    /**
     * Outside debug mode this returns the SSL variant of the FPS address, unlike the other two
     * getters.
     */
    public String getFpsReportUrl() {
        if (DataCenter.getInstance().getEnvInfo().envMode == 1) {
            return configInfo.FPS_REPORT_URL_DEBUG;
        }
        return configInfo.FPS_REPORT_SSL_URL;
    }

    public void clearConfig() {
    }

    /**
     * A new main-looper Handler is made on each call, and updateConfig runs only later. When this
     * method returns, the config is still the old one, so an immediate start in
     * QualityReportManager reads the previous or default settings.
     */
    public void scheduleConfigUpdate() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                QualityReportDataCenter.this.updateConfig();
            }
        });
    }

    public void updateConfig() {
        // 尝试请求更新
        final OkHttpClient.Builder b = SslHttpClient.getInstance().getClient().newBuilder();
        // The derived client keeps the shared client's settings but caps both read and connect
        // time at 3 seconds, so a slow config server cannot stall the refresh for long.
        final OkHttpClient client = b.readTimeout(3L, TimeUnit.SECONDS).connectTimeout(3L, TimeUnit.SECONDS).build();
        String urlStr = QualityReportUrls.getConfigUrl();
        VIULogger.water(9, TAG, "update config begin:"+urlStr);
        // With no URL, no request is made and the current config stays in place.
        if(TextUtils.isEmpty(urlStr)) {
            return;
        }
        try {
            Request request = new Request.Builder().url(urlStr).get().build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    VIULogger.water(9, TAG, String.format("update config fail:%s", e.toString()));
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The HTTP status is not checked. An error page that is not JSON, or JSON
                        // without a "body" key, lands in the catch below, and the old config is
                        // kept.
                        String jsonStr = response.body().string();
                        JSONObject json = new JSONObject(jsonStr);
                        String body = json.getString("body");
                        VIULogger.water(3, TAG, "receive config:" + body);
                        configInfo = QualityReportConfigInfo.ComposeFromJson(body);
                    } catch (Exception e) {
                        VIULogger.water(6, TAG, e.toString());
                    }
                    // Runs after both success and parse failure, once the body has already been
                    // read.
                    call.cancel();
                }
            });
        } catch (Exception e) {
            VIULogger.water(6, TAG, e.toString());
        }
    }
}
