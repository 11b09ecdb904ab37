package com.draletro.player.network.http;

import android.text.TextUtils;

import com.draletro.core.common.exception.RequestException;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.play.utils.SslHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import p3.a0_2;
import p3.c0_2;
import p3.d0_2;
import p3.e0_2;
import p3.f0_2;
import p3.y_2;

public class NvHttpClient
{
    public String postJson(String address, String json)
            throws RequestException
    {
        if (TextUtils.isEmpty(address)) {
            throw new RequestException("address null , request failed");
        }
        a0_2 client;
        if (address.startsWith("https")) {
            client = SslHttpClient.getInstance().getTrustAllClient();
        } else {
            client = SslHttpClient.getInstance().getClient();
        }
        d0_2 requestBody = d0_2.d(y_2.f("application/json; charset=utf-8"), json);
        c0_2 request = new c0_2.a_2().o(address).h(requestBody).b();
        e0_2 response = client.a(request).g();
        f0_2 responseBody = response.c();
        if (response.H()) {
            return responseBody.y();
        }
        String detail = "URL:" + address + " ,json:" + json + " ,body:body:" + response.toString();
        VIULogger.water(6, "NvHTTP", "execute fail," + detail);
        if ((!TextUtils.isEmpty(address)) && (address.contains("launch"))) {
            AppReporter.getInstance().reportWithDetail(ReportCode.CODE_START_STREAM_LAUNCH_EXECUTE_FAILED, detail);
        } else if ((!TextUtils.isEmpty(address)) && (address.contains("restartGame"))) {
            AppReporter.getInstance().reportWithDetail(ReportCode.CODE_START_STREAM_RESTARTGAME_EXECUTE_FAILED, detail);
        } else if ((!TextUtils.isEmpty(address)) && (address.contains("printScreen"))) {
            AppReporter.getInstance().reportWithDetail(ReportCode.CODE_START_STREAM_PRINTSCREEN_EXECUTE_FAILED, detail);
        }
        throw new RequestException("connect fail");
    }

    public e0_2 get(String address, Map<String, String> params)
            throws RequestException
    {
        if (TextUtils.isEmpty(address)) {
            throw new RequestException("address null , request failed");
        }
        StringBuilder query = new StringBuilder();
        int i = 0;
        if (params != null) {
            for (String key : params.keySet())
            {
                if (i > 0) {
                    query.append("&");
                }
                try
                {
                    query.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                i++;
            }
        }
        String url = String.format("%s?%s", address, query.toString());
        VIULogger.water(9, "nvHttp", "request url: " + url);
        a0_2 client;
        if (address.startsWith("https")) {
            client = SslHttpClient.getInstance().getTrustAllClient();
        } else {
            client = SslHttpClient.getInstance().getClient();
        }
        c0_2 request = new c0_2.a_2().o(url).b();
        return client.a(request).g();
    }
}
