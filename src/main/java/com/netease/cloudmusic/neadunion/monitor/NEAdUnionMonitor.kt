/*
 * Sends a JSON monitoring log as an HTTP POST without blocking the caller. One OkHttp client is
 * built when the object is first used. It has 10-second timeouts, uses AdCustomDns for name
 * lookup, and has an AdCookieStore that attaches device and app cookies to matching requests.
 * monitor resolves the URL through getMonitorBaseUrlInfo, runs the call on the IO dispatcher and
 * only logs the response or the error.
 */
package com.netease.cloudmusic.neadunion.monitor

import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import com.netease.cloudmusic.neadunion.monitor.network.AdCookieStore
import com.netease.cloudmusic.neadunion.monitor.network.AdCustomDns
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object NEAdUnionMonitor {
    private val MEDIA_TYPE_JSON = MediaType.get("application/json; charset=UTF-8")
    private const val TIME_OUT = 10000L

    private const val MONITOR_RELEASE_HOST_OUTER = "monitor.service.example"

    private const val TAG = "NEAdUnionMonitor"

    /**
     * This client is built once, when the object is initialized. The AdCookieStore inside it
     * therefore opens its preferences through whatever app context exists at that moment; if there
     * is none yet, its cookies live in memory only.
     */
    private var okHttpClient: OkHttpClient = configOKHttpClient()

    private fun configOKHttpClient(): OkHttpClient {
        return configBuilder().build()
    }

    private fun configBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
        builder.writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
        builder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
        builder.dns(AdCustomDns())
        builder.cookieJar(AdCookieStore())

        val specs: MutableList<ConnectionSpec> = ArrayList<ConnectionSpec>()
        specs.add(ConnectionSpec.MODERN_TLS)
        specs.add(ConnectionSpec.COMPATIBLE_TLS)
        specs.add(ConnectionSpec.CLEARTEXT)
        builder.connectionSpecs(specs)
        return builder
    }

    /**
     * 监测上报
     *
     * @param jsonMonitorLog 待上报数据
     * @param isDebug 是否debug模式
     */
    fun monitor(jsonMonitorLog: String, isDebug: Boolean = false) {
        NEAdUnionLogUtils.d(TAG, "monitor data = $jsonMonitorLog")
        // Each call gets a fresh scope and returns at once, so the caller never sees the outcome
        // of the post.
        val coroutineScope = MainScope()
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val request: Request = Request.Builder()
                    .url(getMonitorBaseUrlInfo("ad/sdk/data"))
                    .post(RequestBody.create(MEDIA_TYPE_JSON, jsonMonitorLog))
                    .build()
                okHttpClient.newCall(request).execute().use { response ->
                    NEAdUnionLogUtils.d(TAG, "monitor response = $response")
                }
            } catch (e: Throwable) {

                NEAdUnionLogUtils.e(TAG, "monitor error = $e")
            }
        }
    }

    /**
     * A set neadluckycat.server value S wins and is used verbatim, so path "ad/sdk/data" gives S +
     * "/api/ad/sdk/data". S needs its scheme, and a trailing slash would double the separator.
     * Without the property, the HTTPS release host gets the same /api/ prefix.
     */
    private fun getMonitorBaseUrlInfo(path: String): String {
        // the same setting as LuckyCatAdSDKOkhttp's: a server that takes the monitor posts
        System.getProperty("neadluckycat.server")?.let { return "$it/api/$path" }
        return "https://$MONITOR_RELEASE_HOST_OUTER/api/$path"
    }
}
