/*
 * Runs on its own HandlerThread and turns queued event JSON into full reports. Message 1 adds a
 * UTC date, the config maps, device, location, app version, user type and beta flag, then POSTs
 * the result through ReportHttpClient. A failed app_heartbeats report is cached in StringRegistry.
 * Message 2 resends the cached entries and keeps only those that fail again. The config object is
 * shared with the tracker, and the device id, app version and user type are filled in here on
 * first use and then reused.
 */
package com.telderex.micro.analytics;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telderex.micro.lifecycle.AnalyticsInitializer;
import com.telderex.micro.registry.StringRegistry;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.micro.util.AnalyticsLog;
import com.telderex.micro.util.JsonUtil;
import com.telderex.utils.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Main logic
 */
public class ReportHandler implements Handler.Callback {

    /**
     * Bound to the analytics-report thread started in the constructor; messages posted to it are
     * handled one at a time, in order, by handleMessage on that thread.
     */
    public Handler workerHandler;
    public AnalyticsConfig config;
    /**
     * Where reports are POSTed: the manifest meta-data MICRO_REPORT_URL unless set before the first
     * report.
     */
    public static volatile String reportUrl;

    public ReportHandler(AnalyticsConfig config) {
        this.config = config;
        // The URL is static, so only the first handler reads the meta-data, and a value assigned
        // earlier is kept.
        if (reportUrl == null) {
            reportUrl = SystemUtils.getMetaData(AnalyticsInitializer.getApp(), "MICRO_REPORT_URL");
        }
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("analytics-report");
            thread.start();
            workerHandler = new Handler(thread.getLooper(), this);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 1) {
            // Message 1 carries the JSONObject built by AnalyticsTracker.trackEvent; its
            // millisecond timestamp is also written as a formatted UTC string under date.
            JSONObject jsonObject = (JSONObject) msg.obj;
            long timestamp = jsonObject.optLong("timestamp");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonUtil.put(jsonObject, "date", dateFormat.format(new Date(timestamp)));
            // base param
            if (!config.baseParams.containsKey("uuid")) {
                config.baseParams.put("uuid", SharedPrefs.get("uuid"));
            }
            for (Map.Entry<String, Object> p : config.baseParams.entrySet()) {
                JsonUtil.put(jsonObject, p.getKey(), p.getValue());
            }
            // extra params
            for (Map.Entry<String, Object> p : config.extraParams.entrySet()) {
                JsonUtil.put(jsonObject, p.getKey(), p.getValue());
            }

            // The device id is created once as a random UUID and persisted in preferences, so it
            // stays the same across restarts.
            if (config.deviceInfo == null) {
                String id = SharedPrefs.get("yike_device_id");
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString();
                    SharedPrefs.set("yike_device_id", id);
                }
                String brand = Build.BRAND;
                String model = Build.MODEL;
                String systemVersion = Build.VERSION.RELEASE;
                config.deviceInfo = new DeviceIdHolder(id);
            }
            JsonUtil.put(jsonObject, "device_id", config.deviceInfo.deviceId);
            JsonUtil.put(jsonObject, "device_brand", Build.BRAND);
            JsonUtil.put(jsonObject, "device_model", Build.MODEL);
            JsonUtil.put(jsonObject, "system", "Android");
            JsonUtil.put(jsonObject, "system_version", Build.VERSION.RELEASE);
            JsonUtil.put(jsonObject, "isp", config.isp);
            JsonUtil.put(jsonObject, "country", config.country);
            JsonUtil.put(jsonObject, "province", config.province);
            JsonUtil.put(jsonObject, "city", config.city);
            String version = config.appVersion;
            // The package manager is asked only while the config has no version; if the lookup
            // fails, the field stays null and the lookup runs again on the next report.
            if (version == null) {
                PackageManager packageManager = AnalyticsInitializer.getApp().getPackageManager();
                PackageInfo info = null;
                try {
                    info = packageManager.getPackageInfo(AnalyticsInitializer.getApp().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    config.appVersion = info.versionName;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        info.getLongVersionCode();
                }
                version = config.appVersion;
            }
            JsonUtil.put(jsonObject, "app_version", version);
            JsonUtil.put(jsonObject, "app_type", "Android");
            // user type
            int type = config.userType;
            // Get once
            if (type == 0) {
                String uuid = "";
                if (config.baseParams.containsKey("uuid"))
                    uuid = config.baseParams.get("uuid").toString();
                long startElapsedRealtime = SharedPrefs.getLong("start_elapsed_real_time", 0);
                long curentElapsedRealtime = SystemClock.elapsedRealtime();
                long startCurrentTime = SharedPrefs.getLong("start_current_time", 0);
                long curCurrentTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(uuid)
                        && ((startCurrentTime != 0 && !(new SimpleDateFormat("yyyy-MM-dd").format(startCurrentTime).equals(new SimpleDateFormat("yyyy-MM-dd").format(curCurrentTime))))
                        || (startElapsedRealtime != 0 && (curentElapsedRealtime - startElapsedRealtime > 24 * 60 * 60 * 1000)))) {
                    type = 2;
                } else {
                    type = 1;
                }
                config.userType = type;
            }
            JsonUtil.put(jsonObject, "user_type", type);
            JsonUtil.put(jsonObject, "in_beta", (config.inBeta ? 1 : 0));
            // Network N/W
            String content = jsonObject.toString();
            AnalyticsLog.log("NetworkReport", "Analytics Report, JSON=" + content);
            String responseBody = ReportHttpClient.postJson(reportUrl, content);
            AnalyticsLog.log("NetworkReport", "HttpRequest: responseBody=" + responseBody);
            // cache
            if (responseBody == null) {
                String event = jsonObject.optString("event");
                if (!TextUtils.isEmpty(event) && event.equals("app_heartbeats")) {
                    StringRegistry registry = StringRegistry.getInstance();
                    synchronized (registry.entries) {
                        registry.entries.add(content);
                    }
                }
            }
        } else if (msg.what == 2) {
            // Resend cached reports and keep only the ones that failed again
            StringRegistry registry = StringRegistry.getInstance();
            // Entries are copied under the registry lock so the network calls below run without
            // holding it.
            ArrayList<String> pending = new ArrayList<>();
            synchronized (registry.entries) {
                List<String> items = registry.entries;
                if (items != null && items.size() > 0) {
                    for (String s : registry.entries) {
                        pending.add(s);
                    }
                }
            }
            if (pending.size() > 0) {
                Iterator<String> iterator = pending.iterator();
                while (iterator.hasNext()) {
                    // A non-null body means success, so that entry is removed and pending keeps
                    // only the failures.
                    if (ReportHttpClient.postJson(reportUrl, iterator.next())
                            != null) {
                        iterator.remove();
                    }
                }
                // The registry is cleared and refilled with the entries that failed again, so
                // successful resends are not sent a second time.
                StringRegistry current = StringRegistry.getInstance();
                synchronized (current.entries) {
                    current.entries.clear();
                }
                synchronized (current.entries) {
                    if (pending.size() > 0) {
                        for (String s : pending) {
                            current.entries.add(s);
                        }
                    }
                }
            }
        }
        // Every message counts as handled; unknown what codes are ignored.
        return true;
    }
}
