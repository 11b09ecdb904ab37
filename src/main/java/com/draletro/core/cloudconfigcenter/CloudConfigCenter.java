/*
 * Keeps the app's cloud configuration in a lazily created singleton, filled from two sources: a
 * server-config record, taken from the CloudConfigManager cache and refetched on a disk I/O
 * thread, and a JSON config document fetched over HTTP, with the manager's default on failure.
 * Call init first; without its manager, fetchConfig does nothing and HTTP responses are not
 * stored. Results go to one shared callback field that each fetch overwrites. findAddressBean
 * reads whichever source the app config selects.
 */
package com.draletro.core.cloudconfigcenter;

import android.content.Context;

import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.cloudconfigcenter.entity.ServerConfigInfo;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConstants;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import app.util.AppExecutors;
import com.draletro.play.config.PlayConfig;
import android.text.TextUtils;
import com.draletro.play.utils.HttpRequest;
import com.draletro.play.utils.StatsSink;
import com.draletro.play.utils.TimingEventListener;

import java.util.List;
import java.util.Map;

public class CloudConfigCenter {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CloudConfigCenter instance;
    private CloudConfigManager configManager;
    /**
     * One slot for all fetches: a newer fetch replaces it, so an older fetch that answers later
     * reports to the newer callback.
     */
    private ResultCallback callback;
    /**
     * Built once from serverConfigInfo and reused until reset; while that record is still null the
     * build yields null and is retried on the next findAddressBean call.
     */
    public CloudJsonEntity.BodyBean.AddressBean addressBean;
    /**
     * Replaced by loadCloudConfig, by each HTTP success, and by the manager's default on HTTP
     * failure; reset leaves it untouched.
     */
    private CloudJsonEntity cloudConfig;
    private ServerConfigInfo serverConfigInfo;

    private CloudConfigCenter() {
    }

    /**
     * The log URL gets a fixed query suffix, e.g. a URL ending in /log becomes /log?name=android,
     * and a null URL becomes the text null?name=android. The secret comes from the local app
     * config, not the server. The record's body must be non-null.
     */
    private CloudJsonEntity.BodyBean.AddressBean buildAddressBean(ServerConfigInfo serverInfo) {
        if (serverInfo == null) return null;
        CloudJsonEntity.BodyBean.AddressBean bean =
                new CloudJsonEntity.BodyBean.AddressBean();
        bean.setAccessKey(serverInfo.getBody().getAccessKey());
        bean.setAppId(serverInfo.getBody().getAppID());
        bean.setBizId(serverInfo.getBody().getBizID());
        bean.setLog_url(serverInfo.getBody().getLogReportURL() + "?name=android");
        bean.setWater_url(serverInfo.getBody().getWaterURL());
        bean.setUnion_url(serverInfo.getBody().getUnionURL());
        bean.setIsUnion(true);
        bean.setAccessSecret(DataCenter.getInstance().getAppConfig().accessKeySecret);
        return bean;
    }

    public static CloudConfigCenter getInstance() {
        if (instance == null) {
            synchronized (CloudConfigCenter.class) {
                if (instance == null) {
                    instance = new CloudConfigCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Clears everything but cloudConfig, so findAddressBean in JSON mode still answers after
     * reset.
     */
    public void reset() {
        configManager = null;
        callback = null;
        addressBean = null;
        serverConfigInfo = null;
    }

    public void init(Context context) {
        configManager = new CloudConfigManager(context);
        callback = null;
        loadCloudConfig();
    }


    /**
     * On the disk I/O thread a cached record, if any, is adopted and reported as success at once;
     * the network fetch still runs, but its result is stored and reported only when there was no
     * cache. So the callback fires once: true on a cache hit, otherwise whether the fetch returned
     * non-null.
     */
    public void fetchConfig(ResultCallback callback) {
        this.setCallback(callback);
        AppExecutors.getDiskIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (configManager != null) {
                    ServerConfigInfo serverCache = configManager.loadCachedServerConfig();
                    if (serverCache == null) {
                        VIULogger.water(9, "CloudCenter", "ServerConfigInfo cache null");
                    } else {
                        serverConfigInfo = serverCache;
                        if (CloudConfigCenter.this.callback != null) {
                            CloudConfigCenter.this.callback.onResult(true, "");
                        }
                    }
                    ServerConfigInfo configInfo = configManager.fetchServerConfig();
                    VIULogger.water(9, "CloudCenter", configInfo != null ? "update serverInfo:" + configInfo : "GetProject failed");
                    // Skipping the write on a cache hit keeps a failed fetch's null from wiping
                    // the cached record.
                    if (serverCache == null) {
                        serverConfigInfo = configInfo;
                        if (CloudConfigCenter.this.callback != null) CloudConfigCenter.this.callback.onResult(configInfo != null, "");
                    }
                }
            }
        });
    }

    /**
     * A one-shot deadline races repeated requests; the first answer cancels the deadline and
     * clears the callback, so the caller hears once. A failed first request reports false at once
     * rather than the timeout, and requests then continue silently until one succeeds.
     */
    public void fetchConfigWithTimeout(ResultCallback callback, long timeOut) {
        this.setCallback(callback);
        TimeoutManager.getInstance().startTimeout("timer_config_time", timeOut, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerKey, long interval) {
                VIULogger.water(9, "CloudCenter", "get cloud config time out");
                if (CloudConfigCenter.this.callback != null) {
                    CloudConfigCenter.this.callback.onResult(false, "get cloud config timeout");
                }
                setCallback(null);
            }
        });
        // requests the config repeatedly until one request succeeds
        TimeoutManager.getInstance().schedule("timer_config_request_time", TimeoutConstants.CONFIG_REQUEST_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerKey, long interval) {
                CloudConfigCenter.this.requestServerConfig(new ResultCallback() {
                    @Override
                    public void onResult(boolean result, String message) {
                        VIULogger.water(9, "CloudCenter", String.format("get cloud config result:%b, msg:%s", result, message));
                        TimeoutManager.getInstance().cancelTimeout("timer_config_time");
                        if (CloudConfigCenter.this.callback != null)
                            CloudConfigCenter.this.callback.onResult(result, message);
                        setCallback(null);
                        // Only success stops the loop; after a failure the next tick retries with
                        // the callback already cleared.
                        if (result) {
                            TimeoutManager.getInstance().cancelTimeout("timer_config_request_time");
                        }
                    }
                });
            }
        });
    }

    /**
     * Chooses the URL by channel and envMode, lets a non-empty PlayConfig URL override both, then
     * sends it with request type 1, up to 3 retries and no parameters.
     */
    private void requestServerConfig(ResultCallback callback) {
        String url;
        if (DataCenter.getInstance().getAppConfig().channel.contains("partnerone")) {
            // environment 1 uses the test configuration
            if (DataCenter.getInstance().getEnvConfig().envMode == 1) {
                url = "http://h5-config.partnerone.example:18147/v1/config/groove/27/android-v2-test";
            } else {
                url = "http://h5-config.partnerone.example:18147/v1/config/groove/26/android-v2";
            }
        } else {
            url = "http://api-cfg.vendor.example:18147/v1/config/groove/20/android-v2";
        }
        if (!TextUtils.isEmpty(PlayConfig.getInstance().cloudConfigUrl)) {
            url = PlayConfig.getInstance().cloudConfigUrl;
        }
        HttpRequest cloudcenter = new HttpRequest.HttpRequestBuilder().setRequestType(1).setRetryCount(3).build();
        VIULogger.water(9, "CloudCenter", String.format("request cloudCenter,url:%s", url));
        cloudcenter.request(url, (Map) null, new StatsSink() {
            @Override
            public void onFailure(int code, String msg) {
                VIULogger.water(6, "CloudCenter", "config error:" + msg);

                // A failed request replaces any config loaded earlier with the manager's default.
                if (configManager != null) {
                    cloudConfig = configManager.loadDefaultConfig();
                }
                if (callback != null) {
                    callback.onResult(false, msg);
                }
                AppReporter.getInstance().report(ReportCode.CODE_CONFIG_HTTP_FILE_FAILED,"error msg: "+msg);
            }

            @Override
            public void onSuccess(String content, long timeCost) {
                // Without a manager the response is dropped, but success is still reported.
                if (configManager != null) {
                    cloudConfig = configManager.parseConfig(content);
                }
                if (callback != null) {
                    callback.onResult(true, "successed");
                }
            }

            @Override
            public TimingEventListener getTimingListener() {
                return null;
            }
        });
    }


    /**
     * Server mode returns the cached entry built from serverConfigInfo. JSON mode returns the
     * first non-null entry whose access key equals the app's, e.g. entries [null, key b, key a]
     * with app key a give the third; a null app key, config, body or list yields null.
     */
    public CloudJsonEntity.BodyBean.AddressBean findAddressBean() {
        if (DataCenter.getInstance().getAppConfig().useServerConfig()) {
            if (addressBean == null) {
                addressBean = buildAddressBean(serverConfigInfo);
            }
            return addressBean;
        } else {
            if (cloudConfig == null) {
                return null;
            }
            if (getCloudConfig().getBody() == null) {
                return null;
            }
            List<CloudJsonEntity.BodyBean.AddressBean> list = getCloudConfig().getBody().getAddress();
            if (list == null || list.size() == 0) return null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) continue;
                if (DataCenter.getInstance().getAppConfig().accessKey == null) continue;
                if (DataCenter.getInstance().getAppConfig().accessKey.equals(list.get(i).getAccessKey())) {
                    return list.get(i);
                }
            }
        }

        return null;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public CloudJsonEntity getCloudConfig() {
        return cloudConfig;
    }

    public CloudJsonEntity.BodyBean getBody2() {
        if (cloudConfig == null || cloudConfig.getBody() == null) {
            return null;
        }
        return cloudConfig.getBody();
    }

    /**
     * Needs no init, since the reader is static.
     */
    public void loadCloudConfig() {
        cloudConfig = CloudConfigManager.readCachedConfig();
    }

    /**
     * Re-requests with no callback, so only cloudConfig and the failure report change.
     */
    public void refresh() {
        requestServerConfig(null);
    }

    /**
     * result true means a config was obtained; msg is empty, a status text or an error message.
     */
    public interface ResultCallback {
        void onResult(boolean result, String msg);
    }
}
