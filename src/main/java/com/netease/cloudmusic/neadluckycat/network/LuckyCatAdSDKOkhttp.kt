/*
 * Sends ad-load requests, client-to-server tracking requests and SDK monitor events through one
 * shared OkHttp client. Each public call starts a coroutine on the IO dispatcher, runs a blocking
 * request there, and hands results back on the main dispatcher. loadAd posts JSON and parses the
 * reply into a LuckyCatAdCommonResult, while monitorC2S sends a GET and passes back the raw body
 * text. A failed monitorC2S also reports itself through onLuckyCatSDKError, which builds an event
 * and sends it with monitor. Request URLs come from getBaseUrlInfo and getMonitorBaseUrlInfo, and
 * a system property can point them at another server.
 */
package com.netease.cloudmusic.neadluckycat.network

import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdCommonResult
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdMonitorData
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatContext
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object LuckyCatAdSDKOkhttp {

    private const val TAG = "LuckyCatAdSDKOkhttp"

    private const val TIME_OUT = 10000L

    /**
     * Built once when the object is first used, so every request shares its timeouts, DNS, cookie
     * store and connection pool; being an internal var, it can be swapped within the module.
     */
    internal var okHttpClient: OkHttpClient = configOKHttpClient()

    private const val BASE_URL_HOST_OUTER = "adserver.example"

    private const val MONITOR_RELEASE_HOST_OUTER = "tracking.example"

    private const val BASE_URL_HOST_INNER = "adserver.example"

    internal val MEDIA_TYPE_JSON: MediaType = MediaType.get("application/json; charset=UTF-8")

    private fun configOKHttpClient(): OkHttpClient {
        val builder = configBuilder()
        return builder.build()
    }

    private fun configBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
            .readTimeout(
                TIME_OUT,
                TimeUnit.MILLISECONDS
            )
            .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
            .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
            .dns(LuckyCatAdSDKCustomDns())
            .cookieJar(LuckyCatAdSDKCookieStore())
        // Keeping CLEARTEXT in the list lets plain http URLs connect, such as a server set through
        // SERVER_PROPERTY; OkHttp refuses cleartext connections when no spec allows them.
        builder.connectionSpecs(
            mutableListOf(
                ConnectionSpec.MODERN_TLS,
                ConnectionSpec.COMPATIBLE_TLS,
                ConnectionSpec.CLEARTEXT
            )
        )
        return builder
    }

    fun loadAd(data: String, onSuccess: (LuckyCatAdCommonResult?) -> Unit, onFailure: (Throwable) -> Unit) {
        LuckyCatLogUtils.d(TAG, "loadAd data = $data")
        // Each call makes a fresh MainScope, and switching to IO keeps the blocking execute() off
        // the main thread.
        MainScope().launch(Dispatchers.IO) {
            try {
                val request =
                    Request.Builder()
                        .url(getBaseUrlInfo("ad/new"))
                        .post(RequestBody.create(MEDIA_TYPE_JSON, data))
                        .build()
                val response = okHttpClient.newCall(request).execute()
                LuckyCatLogUtils.d(TAG, "loadAd response = $response")
                // If the body is null, neither callback is called.
                response.body()?.string()?.let {
                    // Malformed JSON throws here and ends up in the catch block, which calls
                    // onFailure.
                    val result = LuckyCatAdCommonResult.parse(JSONObject(it))
                    withContext(Dispatchers.Main) {
                        onSuccess(result)
                    }
                }
            } catch (e: Throwable) {
                LuckyCatLogUtils.e(TAG, "loadAd error = $e")
                withContext(Dispatchers.Main) {
                    onFailure(e)
                }
            }
        }
    }

    fun monitorC2S(requestUrl: String, isClick: Boolean, isWin: Boolean, onSuccess: (String?) -> Unit, onFailure: (Throwable) -> Unit) {
        LuckyCatLogUtils.d(TAG, "monitor requestUrl = $requestUrl isClick=$isClick isWin=$isWin")
        MainScope().launch(Dispatchers.IO) {
            try {
                val request =
                    Request.Builder()
                        .url(requestUrl)
                        .get()
                        .build()
                val response = okHttpClient.newCall(request).execute()
                LuckyCatLogUtils.d(TAG, "monitor response = $response")
                response.body()?.string()?.let {
                    withContext(Dispatchers.Main) {
                        onSuccess(it)
                    }
                }
            } catch (e: Throwable) {
                LuckyCatLogUtils.e(TAG, "monitor error = $e")
                // Reporting happens before the caller is told, and it starts its own separate
                // monitor request.
                onLuckyCatSDKError(-300, "C2S上报错误 requestUrl=$requestUrl isClick=$isClick isWin=$isWin")
                withContext(Dispatchers.Main) {
                    onFailure(e)
                }
            }
        }
    }

    /**
     * Adds the code and message to the common props for the scene and wraps them as an "sdkError"
     * LuckyCatAdMonitorData. It sends the result through monitor with the current debug flag, and
     * swallows any throwable so the caller never sees an exception.
     */
    fun onLuckyCatSDKError(errorCode: Int, errorMsg: String, adPositionScene: String = "") {
        try {
            val commonProp = LuckyCatAdMonitorData.buildCommonProps(adPositionScene)
            commonProp.put("errorCode", errorCode)
            commonProp.put("errorMsg", errorMsg)
            val eventInfo = commonProp.toString()
            val monitorData = LuckyCatAdMonitorData("sdkError","","", null, eventInfo)
            monitor(monitorData.toJsonObject().toString(), LuckyCatContext.getDebugMode())
        } catch (e: Throwable) {
            // 上报时不能抛异常
        }
    }

    /**
     * Fire-and-forget: there is no callback, and errors are only logged.
     */
    fun monitor(data: String, debug: Boolean = false) {
        LuckyCatLogUtils.d(TAG, "monitor data = $data")
        MainScope().launch(Dispatchers.IO) {
            try {
                val request =
                    Request.Builder()
                        .url(getMonitorBaseUrlInfo("ad/sdk/data"))
                        .post(RequestBody.create(MEDIA_TYPE_JSON, data))
                        .build()
                val response = okHttpClient.newCall(request).execute()
                // use() closes the response, releasing its connection even though the body is
                // never read.
                response.use {
                    LuckyCatLogUtils.d(TAG, "monitor response = $response")
                }
            } catch (e: Throwable) {
                LuckyCatLogUtils.e(TAG, "monitor error = $e")
            }
        }
    }

    /**
     * Setting: the system property "neadluckycat.server" (for example http://127.0.0.1:8080) sends the
     * ad, tracking and monitor requests to that server instead of the hosts above.
     */
    internal const val SERVER_PROPERTY = "neadluckycat.server"

    // 统一获取普通接口BaseUrl的方法
    internal fun getBaseUrlInfo(path: String): String {
        System.getProperty(SERVER_PROPERTY)?.let { return "$it/ma/$path" }
        val mode = LuckyCatContext.getDebugMode()
        return "https://" + (if(mode) BASE_URL_HOST_INNER else BASE_URL_HOST_OUTER) + '/' + "ma" + '/' + path
    }

    internal fun getMonitorBaseUrlInfo(path: String): String {
        System.getProperty(SERVER_PROPERTY)?.let { return "$it/api/$path" }
        return "https://" + MONITOR_RELEASE_HOST_OUTER + '/' + "api" + '/' + path
    }
}
