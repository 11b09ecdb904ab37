package com.draletro.core.cloudconfigcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.cloudconfigcenter.entity.ServerConfigInfo;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.SslHttpClient;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads, parses and caches the cloud config and the account's server config. The last good cloud
 * config is kept in the app's preferences; without one the built-in default (no addresses, no
 * reconnect overrides) is used.
 */
public class CloudConfigManager {
    private static final String TAG = "CloudConfigManager";
    private static final String PREFS = "lp_cloud_config";
    private static final String KEY_CLOUD = "cloud_config";
    private static final String KEY_SERVER = "server_config";
    static final String DEFAULT_CONFIG = "{\"body\":{\"address\":[],\"reconnectConfig\":[]}}";

    private static SharedPreferences prefs;

    public CloudConfigManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The cached cloud config, or null before a first good answer. */
    public static CloudJsonEntity readCachedConfig() {
        String text = prefs == null ? null : prefs.getString(KEY_CLOUD, null);
        return TextUtils.isEmpty(text) ? null : fromJson(text, CloudJsonEntity.class);
    }

    /** Parses an answer of the config server; a good one is cached. Null when it does not parse. */
    public CloudJsonEntity parseConfig(String content) {
        CloudJsonEntity entity = fromJson(content, CloudJsonEntity.class);
        if (entity != null && entity.getBody() != null) {
            prefs.edit().putString(KEY_CLOUD, content).apply();
        }
        return entity;
    }

    public CloudJsonEntity loadDefaultConfig() {
        CloudJsonEntity cached = readCachedConfig();
        return cached != null ? cached : fromJson(DEFAULT_CONFIG, CloudJsonEntity.class);
    }

    public ServerConfigInfo loadCachedServerConfig() {
        String text = prefs.getString(KEY_SERVER, null);
        return TextUtils.isEmpty(text) ? null : fromJson(text, ServerConfigInfo.class);
    }

    /** Asks the config server for this account's server config (blocking); null on failure. */
    public ServerConfigInfo fetchServerConfig() {
        String base = PlayConfig.getInstance().cloudConfigUrl;
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (url == null) {
            return null;
        }
        url = url.newBuilder().addQueryParameter("accessKey", DataCenter.getInstance().getAppConfig().accessKey).build();
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = SslHttpClient.getInstance().getClient().newBuilder()
                .connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).build()
                .newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            String text = response.body().string();
            ServerConfigInfo info = fromJson(text, ServerConfigInfo.class);
            if (info == null || info.getRet() == null || info.getRet().getCode() == null
                    || info.getRet().getCode() != 0 || info.getBody() == null) {
                return null;
            }
            prefs.edit().putString(KEY_SERVER, text).apply();
            return info;
        } catch (Exception e) {
            VIULogger.water(6, TAG, "server config failed: " + e);
            return null;
        }
    }

    private static <T> T fromJson(String text, Class<T> type) {
        try {
            return new Gson().fromJson(text, type);
        } catch (Exception e) {
            VIULogger.water(6, TAG, "bad config: " + e);
            return null;
        }
    }
}
