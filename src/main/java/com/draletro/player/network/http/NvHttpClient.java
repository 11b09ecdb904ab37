/*
 * Sends JSON POST and query-string GET requests with OkHttp, choosing between the two
 * SslHttpClient clients by whether the address starts with https. postJson returns the body text
 * on a 2xx response. Otherwise it logs, reports a failure code picked from the address, and
 * throws. get returns the raw Response for the caller to read.
 */
package com.draletro.player.network.http;

import android.text.TextUtils;

import com.draletro.core.common.exception.RequestException;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.play.utils.SslHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

public class NvHttpClient
{
    public String postJson(String address, String json)
            throws IOException
    {
        if (TextUtils.isEmpty(address)) {
            throw new RequestException("address null , request failed");
        }
        OkHttpClient client;
        if (address.startsWith("https")) {
            client = SslHttpClient.getInstance().getTrustAllClient();
        } else {
            client = SslHttpClient.getInstance().getClient();
        }
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(address).post(requestBody).build();
        Response response = client.newCall(request).execute();
        ResponseBody responseBody = response.body();
        if (response.isSuccessful()) {
            // string() reads the whole body and closes it, so this path needs no separate close.
            return responseBody.string();
        }
        String detail = "URL:" + address + " ,json:" + json + " ,body:body:" + response.toString();
        VIULogger.water(6, "NvHTTP", "execute fail," + detail);
        // The checks run in order and the first match wins: an address containing both launch and
        // restartGame reports only the launch code, and an address matching none is logged but not
        // reported.
        if ((!TextUtils.isEmpty(address)) && (address.contains("launch"))) {
            AppReporter.getInstance().reportWithDetail(ReportCode.CODE_START_STREAM_LAUNCH_EXECUTE_FAILED, detail);
        } else if ((!TextUtils.isEmpty(address)) && (address.contains("restartGame"))) {
            AppReporter.getInstance().reportWithDetail(ReportCode.CODE_START_STREAM_RESTARTGAME_EXECUTE_FAILED, detail);
        } else if ((!TextUtils.isEmpty(address)) && (address.contains("printScreen"))) {
            AppReporter.getInstance().reportWithDetail(ReportCode.CODE_START_STREAM_PRINTSCREEN_EXECUTE_FAILED, detail);
        }
        // The failed response is closed before throwing, because the caller never receives it.
        response.close();
        throw new RequestException("connect fail");
    }

    public Response get(String address, Map<String, String> params)
            throws IOException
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
        // With null or empty params the URL still ends in a bare question mark.
        String url = String.format("%s?%s", address, query.toString());
        VIULogger.water(9, "nvHttp", "request url: " + url);
        OkHttpClient client;
        if (address.startsWith("https")) {
            client = SslHttpClient.getInstance().getTrustAllClient();
        } else {
            client = SslHttpClient.getInstance().getClient();
        }
        Request request = new Request.Builder().url(url).build();
        // The caller owns the returned Response and must close it; unsuccessful status codes are
        // returned, not thrown.
        return client.newCall(request).execute();
    }
}
