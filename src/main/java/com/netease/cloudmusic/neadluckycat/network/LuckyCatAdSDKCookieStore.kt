/*
 * Keeps OkHttp cookies for the SDK's HTTP client in a concurrent in-memory map. The map is backed
 * by a private SharedPreferences file, with each cookie stored as a JSON string under a
 * name_domain_path key. On construction the map is filled from preferences, and then a fixed set
 * of device and app cookies for the default domain is saved over it. OkHttp calls saveFromResponse
 * and loadForRequest, which route to saveCookies and loadCookie; both drop expired cookies from
 * memory and preferences. Each write stamps a modification time in the same preferences, and
 * loadCookie reloads the whole map when that stamp differs from the one last read.
 */
package com.netease.cloudmusic.neadluckycat.network

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatContext
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatVersionUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

open class LuckyCatAdSDKCookieStore : CookieJar {

    companion object {
        private const val TAG = "LuckyCatAdSDKCookieStore"

        private const val DEFAULT_DOMAIN = "app.example"
        private const val DEFAULT_OS = "android"
        private const val DEFAULT_CHANNEL = "example"
        private const val DEFAULT_PREFERENCE_NAME = "lucky_cat_cookie_storage"

        private const val PREF_KEY_MODIFY_TIME = "lastModifyTime"
        private const val COOKIE_NAME = "name"
        private const val COOKIE_VALUE = "value"
        private const val COOKIE_EXPIRE = "expire"
        private const val COOKIE_DOMAIN = "domain"
        private const val COOKIE_PATH = "path"
        private const val COOKIE_SECURE = "secure"
        private const val COOKIE_HOST_ONLY = "hostOnly"
        private const val COOKIE_HTTP_ONLY = "httpOnly"
    }

    //memory
    private var mCookies = ConcurrentHashMap<String, Cookie>()

    //pref last modify time
    private var mPreferenceLastModifyTime = -1L

    //pref store
    private var mCookiesPref: SharedPreferences? = null

    init {
        // Preferences must be opened before loading; if the app context is absent this stays null,
        // every preference read and write below is skipped through safe calls, and the store works
        // from memory alone.
        mCookiesPref = LuckyCatContext.getAppContext()?.getSharedPreferences(DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE)
        initMemoryCookieAndSyncLoadFromFile()
        // Runs after the load so these values overwrite any stored cookie that has the same name,
        // domain and path key.
        initDevicesCookie()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return this@LuckyCatAdSDKCookieStore.loadCookie(url)
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        this@LuckyCatAdSDKCookieStore.saveCookies(cookies)
    }

    private fun initDevicesCookie() {
        val list = mutableListOf<Cookie>()
        val sdkVersion = LuckyCatContext.getAppContext()?.let {
            LuckyCatVersionUtils.getSdkVersion(it)
        } ?: "unknown"
        val appVersionCode = LuckyCatContext.getAppContext()?.let {
            LuckyCatVersionUtils.getAppVersionCode(it)
        } ?: 0
        val appVersionName = LuckyCatContext.getAppContext()?.let {
            LuckyCatVersionUtils.getAppVersionName(it)
        } ?: ""
        // No expiresAt is set, so OkHttp's builder gives a far-future expiry and isCookieExpired
        // keeps these cookies; the path defaults to "/", giving keys such as
        // buildver_app.example_/.
        list.add(Cookie.Builder().domain(DEFAULT_DOMAIN).name("buildver").value(sdkVersion).build())
        list.add(Cookie.Builder().domain(DEFAULT_DOMAIN).name("deviceId").value(LuckyCatContext.getOaid()).build())
        list.add(Cookie.Builder().domain(DEFAULT_DOMAIN).name("appver").value(appVersionName).build())
        list.add(Cookie.Builder().domain(DEFAULT_DOMAIN).name("os").value(DEFAULT_OS).build())
        list.add(Cookie.Builder().domain(DEFAULT_DOMAIN).name("osver").value(validateAndEncode(Build.VERSION.RELEASE)).build())
        list.add(Cookie.Builder().domain(DEFAULT_DOMAIN).name("mobilename").value(validateAndEncode(Build.MODEL)).build())
        list.add(Cookie.Builder().domain(DEFAULT_DOMAIN).name("channel").value(DEFAULT_CHANNEL).build())
        list.add(Cookie.Builder().domain(DEFAULT_DOMAIN).name("versioncode").value(appVersionCode.toString()).build())
        saveCookies(list)
    }

    private fun validateAndEncode(str: String?): String {
        if (str == null) {
            return "unknown"
        }

        // A value made only of spaces or control characters counts as missing, the same as null.
        if (str.trim { it <= ' ' }.isEmpty()) {
            return "unknown"
        }

        // drop control characters and spaces (code points 0..32)
        val filtered = StringBuffer()
        for (i in 0 until str.length) {
            val codePoint = str.codePointAt(i)
            // Example: "A/B 1" filters to "A/B1", which then encodes to "A%2FB1".
            if (codePoint in 0 until 33) {
                continue
            }
            filtered.append(str[i])
        }

        return try {
            URLEncoder.encode(filtered.toString(), "utf-8")
        } catch (e: UnsupportedEncodingException) {
            // Falls back to the filtered but unencoded text if the charset lookup throws.
            e.printStackTrace()
            filtered.toString()
        }
    }

    @Synchronized
    fun loadCookie(url: HttpUrl): List<Cookie> {
        // Refreshes the map from preferences first when the stored modification time differs from
        // the last one read.
        hasFileChangedUnexpectedly()
        val list = ArrayList<Cookie>()

        // Removing entries during the loop is allowed because ConcurrentHashMap iterators tolerate
        // concurrent changes. The monitor is reentrant, so the synchronized removeCookie can run
        // inside this synchronized method.
        for ((_, value) in mCookies) {
            if (isCookieExpired(value)) {
                removeCookie(value)
            } else if (value.matches(url)) {
                list.add(value)
            }
        }
        return list
    }

    @Synchronized
    open fun saveCookies(urlCookies: List<Cookie>?) {
        if (urlCookies.isNullOrEmpty()) {
            return
        }
        val prefEditor = mCookiesPref?.edit()
        for (cookie in urlCookies) {
            // An incoming cookie that is already expired is not stored; instead it deletes any
            // stored cookie with the same key, which is how a response can clear a cookie.
            if (isCookieExpired(cookie)) {
                removeCookie(cookie)
                LuckyCatLogUtils.d(TAG, "remove cookie:$cookie")
            } else {
                LuckyCatLogUtils.d(TAG, "add cookie:$cookie")
                val cookieToken = getCookieToken(cookie)
                mCookies[cookieToken] = cookie
                prefEditor?.putString(cookieToken, encodeCookie(cookie))
            }
        }
        // All puts share one editor and are written synchronously by a single commit, stamped with
        // the current time.
        prefEditor?.putLong(PREF_KEY_MODIFY_TIME, System.currentTimeMillis())
        prefEditor?.commit()
    }

    @Synchronized
    fun removeCookie(cookie: Cookie): Boolean {
        val cookieToken = getCookieToken(cookie)
        // Returns false and leaves preferences untouched when the key is not in memory.
        if (mCookies.containsKey(cookieToken)) {
            mCookies.remove(cookieToken)
            mCookiesPref?.edit()?.remove(cookieToken)?.putLong(PREF_KEY_MODIFY_TIME, System.currentTimeMillis())?.commit()
            return true
        }
        return false
    }

    private fun isCookieExpired(cookie: Cookie): Boolean {
        // expiresAt is in epoch milliseconds, and the comparison is strict, so a cookie expiring
        // exactly now is still kept.
        return cookie.expiresAt() < System.currentTimeMillis()
    }

    @Synchronized
    private fun initMemoryCookieAndSyncLoadFromFile() {
        // Without preferences the current map is kept. Otherwise the map is replaced wholesale by
        // what is stored, so cookies held only in memory are dropped.
        val cookiesMap = mCookiesPref?.all ?: return
        mCookies = ConcurrentHashMap()

        for ((key, value) in cookiesMap) {
            if (PREF_KEY_MODIFY_TIME == key) {
                // The stamp is updated only when the key exists, so before any saved write it
                // stays at its previous value.
                mPreferenceLastModifyTime = mCookiesPref?.getLong(PREF_KEY_MODIFY_TIME, -1L) ?: -1L
                continue
            }

            // Every other entry is taken as a JSON cookie string; "$value" turns the stored object
            // into its text.
            val cookie = decodeCookie("$value")
            mCookies[getCookieToken(cookie)] = cookie
        }
    }

    private fun encodeCookie(cookie: Cookie): String {
        val pushObject = JSONObject()
        pushObject.put(COOKIE_NAME, cookie.name())
        pushObject.put(COOKIE_VALUE, cookie.value())
        pushObject.put(COOKIE_EXPIRE, cookie.expiresAt())
        pushObject.put(COOKIE_DOMAIN, cookie.domain())
        pushObject.put(COOKIE_PATH, cookie.path())
        pushObject.put(COOKIE_SECURE, cookie.secure())
        pushObject.put(COOKIE_HOST_ONLY, cookie.hostOnly())
        pushObject.put(COOKIE_HTTP_ONLY, cookie.httpOnly())
        return pushObject.toString()
    }

    private fun decodeCookie(cookieString: String): Cookie {
        val jsonPushSummary = JSONObject(cookieString)
        val builder = Cookie.Builder()
                .name(jsonPushSummary.getString(COOKIE_NAME))
                .value(jsonPushSummary.getString(COOKIE_VALUE))
                .expiresAt(jsonPushSummary.getLong(COOKIE_EXPIRE))
                .path(jsonPushSummary.getString(COOKIE_PATH))
        val domain = jsonPushSummary.getString(COOKIE_DOMAIN)
        // hostOnly picks hostOnlyDomain so the restored cookie matches only the exact host,
        // keeping the flag that encodeCookie wrote. A missing hostOnly or httpOnly defaults to
        // false, while a missing secure, name, value, expire, path or domain makes JSONObject
        // throw.
        if (jsonPushSummary.optBoolean(COOKIE_HOST_ONLY, false)) {
            builder.hostOnlyDomain(domain)
        } else {
            builder.domain(domain)
        }
        val isSecure = jsonPushSummary.getBoolean(COOKIE_SECURE)
        if (isSecure) {
            builder.secure()
        }
        if (jsonPushSummary.optBoolean(COOKIE_HTTP_ONLY, false)) {
            builder.httpOnly()
        }
        return builder.build()
    }

    private fun getCookieToken(cookie: Cookie): String {
        // Two cookies with the same name, domain and path share a key, so the later one replaces
        // the earlier in memory and in preferences.
        return "${cookie.name()}_${cookie.domain()}_${cookie.path()}"
    }

    // reload from preferences when they were modified outside this instance
    private fun hasFileChangedUnexpectedly() {
        // Any difference triggers a full reload. This includes stamps written by this instance's
        // own saveCookies and removeCookie, since those do not update mPreferenceLastModifyTime.
        if (mCookiesPref?.getLong(PREF_KEY_MODIFY_TIME, -1L) != mPreferenceLastModifyTime) {
            initMemoryCookieAndSyncLoadFromFile()
        }
    }
}
