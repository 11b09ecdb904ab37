/*
 * Keeps HTTP cookies for OkHttp in a concurrent map and mirrors each cookie into SharedPreferences
 * as JSON, under a key built from its name, domain and path. Every write also stores a
 * modification time. Construction loads the persisted cookies first and then adds fixed device and
 * app cookies for the default domain. Before each lookup, a changed stored time makes the store
 * rebuild the map from preferences; it then drops expired cookies and returns those that match the
 * URL. Saves persist live cookies and delete expired ones.
 */
package com.netease.cloudmusic.neadunion.monitor.network

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import com.netease.cloudmusic.neadunion.utils.NEAdUnionKContext
import com.netease.cloudmusic.neadunion.utils.NEAdUnionLogUtils
import com.netease.cloudmusic.neadunion.utils.NEAdUnionVersionUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

open class AdCookieStore : CookieJar {
    companion object {
        private const val DEFAULT_PREFERENCE_NAME = "cm_cookie_storage"
        private const val PREF_KEY_MODIFY_TIME = "lastModifyTime"

        private const val COOKIE_NAME = "name"
        private const val COOKIE_VALUE = "value"
        private const val COOKIE_EXPIRE = "expire"
        private const val COOKIE_DOMAIN = "domain"
        private const val COOKIE_PATH = "path"
        private const val COOKIE_SECURE = "secure"
        private const val COOKIE_HOST_ONLY = "hostOnly"
        private const val COOKIE_HTTP_ONLY = "httpOnly"

        private const val DEFAULT_DOMAIN = "service.example"
        private const val DEFAULT_OS = "android"

        private const val DEFAULT_CHANNEL = "official"

        private const val TAG = "AdCookieStore"
    }

    /**
     * This stays null when no app context was set; every preference call is then skipped and
     * cookies exist only in the map.
     */
    private var mCookiesPref: SharedPreferences? = null
    /**
     * This is the stored modification time seen at the last reload, and -1 means none was read. A
     * mismatch with the stored value triggers a full reload.
     */
    private var mPreferenceLastModifyTime = -1L
    /**
     * The map is concurrent, so loadCookie can remove expired entries while it iterates without a
     * ConcurrentModificationException.
     */
    private var mCookies: ConcurrentHashMap<String, Cookie> = ConcurrentHashMap()

    init {
        mCookiesPref =
            NEAdUnionKContext.appContext?.getSharedPreferences(DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // Persisted cookies load first, so the device cookies saved next replace any stored
        // entries that share their tokens.
        initMemoryCookieAndSyncLoadFromFile()
        initDevicesCookie()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return loadCookie(url)
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        saveCookies(cookies)
    }

    private fun initDevicesCookie() {
        val cookies = mutableListOf<Cookie>()

        // sdk版本号
        val sdkVersion = NEAdUnionKContext.appContext?.let {
            NEAdUnionVersionUtils.getSdkVersion(it)
        }
        // None of these builders sets a path or an expiry, so OkHttp gives them path "/" and a
        // far-future expiry, which keeps them from being dropped as expired. Because domain() is
        // used rather than hostOnlyDomain(), they also match subdomains.
        val sdkVersionCookie = Cookie.Builder()
            .domain(DEFAULT_DOMAIN)
            .name("buildver")
            .value(sdkVersion ?: "unknown")
            .build()
        cookies.add(sdkVersionCookie)

        // oaid内部调用
        val deviceIdCookie = Cookie.Builder()
            .domain(DEFAULT_DOMAIN)
            .name("deviceId")
            .value(NEAdUnionKContext.oaid)
            .build()
        cookies.add(deviceIdCookie)

        // 传递宿主版本号和versionCode
        val appVersionCode: Int = NEAdUnionKContext.appContext?.let {
            NEAdUnionVersionUtils.getAppVersionCode(it)
        } ?: 0
        val appVersionName: String = NEAdUnionKContext.appContext?.let {
            NEAdUnionVersionUtils.getAppVersionName(it)
        } ?: ""
        val appVersionNameCookie = Cookie.Builder()
            .domain(DEFAULT_DOMAIN)
            .name("appver")
            .value(appVersionName)
            .build()
        cookies.add(appVersionNameCookie)

        val os = Cookie.Builder()
            .domain(DEFAULT_DOMAIN)
            .name("os")
            .value(DEFAULT_OS)
            .build()
        cookies.add(os)

        val osver = Cookie.Builder()
            .domain(DEFAULT_DOMAIN)
            .name("osver")
            .value(validateAndEncode(Build.VERSION.RELEASE))
            .build()
        cookies.add(osver)

        val mobilename = Cookie.Builder()
            .domain(DEFAULT_DOMAIN)
            .name("mobilename")
            .value(validateAndEncode(Build.MODEL))
            .build()
        cookies.add(mobilename)

        val channel = Cookie.Builder()
            .domain(DEFAULT_DOMAIN)
            .name("channel")
            .value(DEFAULT_CHANNEL)
            .build()
        cookies.add(channel)

        val versionCode = Cookie.Builder()
            .domain(DEFAULT_DOMAIN)
            .name("versioncode")
            .value(appVersionCode.toString())
            .build()
        cookies.add(versionCode)

        // 保存到Cookies中
        saveCookies(cookies)
    }

    /**
     * Null or blank input gives "unknown". Otherwise every char of the untrimmed text with a code
     * point from 0x00 to 0x20 is dropped, and the rest is URL-encoded. For example, " A+B "
     * becomes "A+B" and then "A%2BB", and "é" becomes "%C3%A9".
     */
    private fun validateAndEncode(text: String?): String {
        if (text == null) {
            return "unknown"
        }
        val temp = text.trim { it <= ' ' }
        if (temp.isEmpty()) {
            return "unknown"
        }
        // 过滤非法字符
        val stringBuilder = StringBuilder()
        for (i in text.indices) {
            val codePoint = text.codePointAt(i)
            if (!(codePoint >= 0x00 && codePoint < 0x21)) {
                stringBuilder.append(text[i])
            }
        }
        var result: String
        result = try {
            URLEncoder.encode(stringBuilder.toString(), "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            stringBuilder.toString()
        }
        return result
    }

    /**
     * load valid cookie beloing to this url
     */
    @Synchronized
    fun loadCookie(url: HttpUrl): MutableList<Cookie> {
        val result = mutableListOf<Cookie>()
        hasFileChangedUnexpectedly()
        // hasFileChangedUnexpectedly may already have swapped in a rebuilt map; expired entries
        // are removed from both the map and the preferences while iterating.
        for ((_, value) in mCookies) {
            if (isCookieExpired(value)) {
                removeCookie(value)
                continue
            }
            if (value.matches(url)) {
                // it's in valid range
                result.add(value)
            }
        }
        return result
    }

    @Synchronized
    open fun saveCookies(urlCookies: List<Cookie>?) {
        // When there are no cookies, the stored modification time is left untouched.
        if (urlCookies == null || urlCookies.isEmpty()) {
            return
        }

        val editor = mCookiesPref?.edit()
        urlCookies.forEach { cookie ->
            if (isCookieExpired(cookie)) {
                // An already-expired cookie in a response deletes the stored copy with the same
                // token; removeCookie commits that deletion on its own.
                removeCookie(cookie)
                NEAdUnionLogUtils.d(TAG, "remove cookie:$cookie")
            } else {
                NEAdUnionLogUtils.d(TAG, "add cookie:$cookie")
                val cookieToken = getCookieToken(cookie)
                mCookies[cookieToken] = cookie
                editor?.putString(cookieToken, encodeCookie(cookie))

            }
        }
        // Only the stored time changes here, not mPreferenceLastModifyTime. The next loadCookie
        // therefore sees a mismatch and rebuilds the map from preferences.
        editor?.putLong(PREF_KEY_MODIFY_TIME, System.currentTimeMillis())
        editor?.commit()
    }

    private fun isCookieExpired(cookie: Cookie): Boolean {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Synchronized
    private fun initMemoryCookieAndSyncLoadFromFile() {
        val all = mCookiesPref?.all
        if (all == null) {
            return
        }
        // The old map is replaced, not merged. Every preference key other than the timestamp is
        // decoded as cookie JSON, and a malformed entry throws JSONException out of this call,
        // including during construction.
        mCookies = ConcurrentHashMap<String, Cookie>()
        all.forEach { entry ->
            if (entry.key == PREF_KEY_MODIFY_TIME) {
                mPreferenceLastModifyTime = mCookiesPref?.getLong(PREF_KEY_MODIFY_TIME, -1L) ?: -1L
                return@forEach
            }
            val cookie = decodeCookie(entry.value.toString())
            mCookies[getCookieToken(cookie)] = cookie
        }
    }

    /**
     * Entries stored without hostOnly and httpOnly decode as domain cookies without httpOnly.
     */
    private fun encodeCookie(cookie: Cookie): String {
        val cookieIntactInfo = JSONObject()
        cookieIntactInfo.put(COOKIE_NAME, cookie.name())
        cookieIntactInfo.put(COOKIE_VALUE, cookie.value())
        cookieIntactInfo.put(COOKIE_EXPIRE, cookie.expiresAt())
        cookieIntactInfo.put(COOKIE_DOMAIN, cookie.domain())
        cookieIntactInfo.put(COOKIE_PATH, cookie.path())
        cookieIntactInfo.put(COOKIE_SECURE, cookie.secure())
        cookieIntactInfo.put(COOKIE_HOST_ONLY, cookie.hostOnly())
        cookieIntactInfo.put(COOKIE_HTTP_ONLY, cookie.httpOnly())
        return cookieIntactInfo.toString()
    }

    private fun decodeCookie(cookieString: String): Cookie {
        val jsonCookie = JSONObject(cookieString)
        val builder: Cookie.Builder = Cookie.Builder()
            .name(jsonCookie.getString(COOKIE_NAME))
            .value(jsonCookie.getString(COOKIE_VALUE))
            .expiresAt(jsonCookie.getLong(COOKIE_EXPIRE))
            .path(jsonCookie.getString(COOKIE_PATH))
        if (jsonCookie.optBoolean(COOKIE_HOST_ONLY, false)) {
            builder.hostOnlyDomain(jsonCookie.getString(COOKIE_DOMAIN))
        } else {
            builder.domain(jsonCookie.getString(COOKIE_DOMAIN))
        }
        // Unlike hostOnly and httpOnly, secure is required here: getBoolean throws when it is
        // missing.
        val secure = jsonCookie.getBoolean(COOKIE_SECURE)
        if (secure) {
            builder.secure()
        }
        if (jsonCookie.optBoolean(COOKIE_HTTP_ONLY, false)) {
            builder.httpOnly()
        }
        return builder.build()
    }

    private fun getCookieToken(cookie: Cookie): String {
        // A cookie "os" on domain d with path "/" gets the token "os_d_/". Saving a cookie with
        // the same name, domain and path overwrites the earlier one.
        return cookie.name() + "_" + cookie.domain() + "_" + cookie.path()
    }

    @Synchronized
    fun removeCookie(cookie: Cookie): Boolean {
        val cookieToken = getCookieToken(cookie)
        // This returns false without touching the preferences when the token is not held in
        // memory.
        if (mCookies.containsKey(cookieToken)) {
            mCookies.remove(cookieToken)
            mCookiesPref?.edit()?.remove(cookieToken)?.putLong(
                PREF_KEY_MODIFY_TIME, System.currentTimeMillis()
            )?.commit()
            return true
        }
        return false
    }

    private fun hasFileChangedUnexpectedly() {
        // 跨进程
        val preferenceLastModifyTime: Long = mCookiesPref?.getLong(PREF_KEY_MODIFY_TIME, -1L)?:-1L
        // A reload happens after any write to the file, whether from this instance's own saves and
        // removals or from another store sharing the file, because each write bumps the stored
        // time.
        if (preferenceLastModifyTime != mPreferenceLastModifyTime) {
            initMemoryCookieAndSyncLoadFromFile()
        }
    }
}
