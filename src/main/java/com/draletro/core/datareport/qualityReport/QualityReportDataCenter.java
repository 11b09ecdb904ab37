package com.draletro.core.datareport.qualityReport;

import android.os.Handler;
import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.QualityReportConfigInfo;
import com.draletro.play.utils.SslHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import p3.a0_2;
import p3.c0_2;
import p3.e0_2;
import p3.f_2;

public class QualityReportDataCenter {
    public static String TAG = "QualityReportDataCenter";
    private static QualityReportDataCenter instance = null;

    public QualityReportConfigInfo configInfo;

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

    public String getFpsReportUrl() {
        if (DataCenter.getInstance().getEnvInfo().envMode == 1) {
            return configInfo.FPS_REPORT_URL_DEBUG;
        }
        return configInfo.FPS_REPORT_SSL_URL;
    }

    public void clearConfig() {
    }

    public void scheduleConfigUpdate() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                QualityReportDataCenter.this.updateConfig();
            }
        });
    }

    public void updateConfig() {
        // 尝试请求更新
        final a0_2.a_2 b = SslHttpClient.getInstance().getClient().z();
        final a0_2 client = b.M(3L, TimeUnit.SECONDS).b(3L, TimeUnit.SECONDS).a();
        String urlStr = QualityReportUrls.getConfigUrl();
        VIULogger.water(9, TAG, "update config begin:"+urlStr);
        if(TextUtils.isEmpty(urlStr)) {
            return;
        }
        try {
            c0_2 request = new c0_2.a_2().o(urlStr).c().b();
            p3.e_2 call = client.a(request);
            call.c(new f_2() {
                @Override
                public void onFailure(p3.e_2 call, IOException e) {
                    VIULogger.water(9, TAG, String.format("update config fail:%s", e.toString()));
                    call.cancel();
                }

                @Override
                public void onResponse(p3.e_2 call, e0_2 response) {
                    try {
                        String jsonStr = response.c().y();
                        JSONObject json = new JSONObject(jsonStr);
                        String body = json.getString("body");
                        VIULogger.water(3, TAG, "receive config:" + body);
                        configInfo = QualityReportConfigInfo.ComposeFromJson(body);
                    } catch (Exception e) {
                        VIULogger.water(6, TAG, e.toString());
                    }
                    call.cancel();
                }
            });
        } catch (Exception e) {
            VIULogger.water(6, TAG, e.toString());
        }
    }
}
