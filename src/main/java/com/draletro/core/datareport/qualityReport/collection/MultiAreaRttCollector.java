/*
 * Measures round-trip time to a list of dial points one at a time, keeps one 95th-percentile value
 * per point, reports the samples as JSON and caches the latest results on disk. start fetches the
 * dial points over HTTP, and on a successful parse startProbing starts MultiAreaPing with the
 * current node excluded. recordSample feeds the histogram of the point being probed. Each timeout
 * callback turns that histogram into a sample, resets it, and then either moves to the next point
 * or, after the last one, reports and stops. stop cancels the timer and reports any partial
 * results.
 */
package com.draletro.core.datareport.qualityReport.collection;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.CacheIpRttBean;
import com.draletro.core.datacenter.entity.DialPointEntity;
import com.draletro.core.datareport.qualityReport.QualityReportDataCenter;
import com.draletro.core.datareport.qualityReport.entity.RttSamples;
import com.draletro.core.datareport.qualityReport.helper.ReportJsonBuilder;
import com.draletro.core.datareport.qualityReport.math.Histogram;
import com.draletro.core.dns.DnsResolver;
import com.draletro.play.areaping_socket.MultiAreaPing;
import com.draletro.play.areaping_socket.WebSocketPing;
import com.draletro.play.config.PlayConfig;
import app.util.AppExecutors;
import com.draletro.play.utils.ConfigFileUtils;
import com.draletro.play.utils.SslHttpClient;
import com.draletro.play.utils.StatsSink;
import com.draletro.play.utils.TimingEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

/*
多区域延迟质量上报
*/

public class MultiAreaRttCollector {
    /**
     * True from startProbing until the last point finishes or stop runs; stop reports only when
     * this is true.
     */
    private boolean running = false;
    private boolean reportEnabled = false;
    /**
     * Filled by start's response; reportRtt reads the client info from it.
     */
    private DialPointEntity dialPoint = null;

    /**
     * Replaced after each sample, so each point's percentile uses only RTTs recorded while that
     * point was probed.
     */
    private volatile RttStats stats = new RttStats();
    private volatile RttSamples rttSamples = new RttSamples();//多区域延时采样列表
    /**
     * Points left to probe; each timeout callback decrements it.
     */
    private int pendingCount;

    /**
     * Records regardless of the enabled flag.
     */
    public void recordSample(int rttMs) {
        stats.histogram.record(rttMs);
    }

    public void setEnabled(boolean enabled) {
        reportEnabled = enabled;
        rttSamples.setReportEnabled(enabled);
    }

    public boolean isRunning() {
        return running;
    }

    public MultiAreaRttCollector() {
        rttSamples.setReportEnabled(reportEnabled);
    }

    public void start() {
        VIULogger.water(3, "muti_area_rtt", "start");
        // The request retries up to 3 times and resolves through DnsResolver.
        com.draletro.play.utils.HttpRequest httpRequest = new com.draletro.play.utils.HttpRequest.HttpRequestBuilder().setRetryCount(3).setDns(new DnsResolver()).build();
        String url = PlayConfig.getInstance().getDialPointUrl();
        HashMap<String, String> bodyMap = new HashMap<>();
        // The empty-string concatenation turns uuid and ugid into strings for the form body.
        bodyMap.put("uuid", "" + DataCenter.getInstance().getConfig().uuid);
        bodyMap.put("ugid", "" + DataCenter.getInstance().getSessionInfo().getUgid());
        bodyMap.put("flow_id", DataCenter.getInstance().getSessionInfo().getFlowId());
        httpRequest.request(url, bodyMap, new StatsSink() {
            @Override
            public TimingEventListener getTimingListener() {
                return null;
            }

            @Override
            public void onSuccess(String timingEvent, long seconds) {
                VIULogger.water(9, "muti_area_rtt", "RSP:" + timingEvent);
                Gson json = new Gson();
                // A parse failure or a null result ends the run here, without probing.
                try {
                    dialPoint = (DialPointEntity) json.fromJson(timingEvent, new TypeToken<DialPointEntity>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                if (dialPoint == null) {
                    VIULogger.water(6, "muti_area_rtt", "");
                    return;
                }

                startProbing();
            }

            @Override
            public void onFailure(int error, String message) {
                VIULogger.water(6, "muti_area_rtt", "Error:" + message);
            }
        });
    }

    /**
     * The timer is cancelled first so no timeout callback starts the next point after stop;
     * samples gathered so far are still sent if any exist.
     */
    public void stop() {
        TimeoutManager.getInstance().cancel("QualityReportCollection_muti_area_rtt");
        if (running) {
            MultiAreaPing.getInstance().stop();
            if (rttSamples.samples != null && rttSamples.samples.size() != 0) {
                reportRtt(rttSamples, System.currentTimeMillis(), rttSamples.getDurationMs());
            }
        }
        running = false;
    }

    public void reset() {
    }

    private void startProbing() {
        // Returns without setting running when the body or the point list is missing or empty.
        if (dialPoint.getBody() == null || dialPoint.getBody().getDialPoints() == null || dialPoint.getBody().getDialPoints().isEmpty()) {
            VIULogger.water(6, "muti_area_rtt", "dialPoint null , return");
            return;
        }
        List<DialPointEntity.BodyBean.DialPointsBean> orderedPoints = MultiAreaPing.excludeCurrentNode(dialPoint.getBody().getDialPoints());
        MultiAreaPing.getInstance().start(orderedPoints);
        // Example: with 3 points after exclusion, the third timeout callback reports and stops.
        pendingCount = orderedPoints.size();
        running = true;
        // The id must match the one cancelled in stop.
        TimeoutManager.getInstance().schedule("QualityReportCollection_muti_area_rtt", 10000, pendingCount, new TimeoutCallback() {
            @Override
            public void onTimeout(String timerId, long delayMs) {
                WebSocketPing currentPing = MultiAreaPing.getInstance().getCurrentPing();
                int percentile = stats.histogram.percentile(999, 0.95F);
                // With no current ping no sample is added, but pendingCount still drops, so the
                // run still ends.
                if (currentPing != null) {
                    RttSamples.RttSample sample = new RttSamples.RttSample(currentPing.getNode().getAreaId(), currentPing.getNode().getIp(), percentile, System.currentTimeMillis() / 1000);
                    VIULogger.water(9, "muti_area_rtt", "onTrigger: " + sample);
                    rttSamples.samples.add(sample);
                    stats = new RttStats();
                }
                pendingCount--;
                // Example: with 3 points the count goes 2, 1, 0; at 0 the run reports and stops,
                // otherwise the next point starts.
                if (pendingCount == 0) {
                    reportRtt(rttSamples, System.currentTimeMillis(), rttSamples.getDurationMs());
                    MultiAreaPing.getInstance().stop();
                    running = false;
                } else {
                    MultiAreaPing.getInstance().startNext();
                }
            }
        });
    }

    /**
     * The HTTP post runs on the network executor and uses the FPS report URL. The cache update
     * below runs synchronously on the caller's thread and needs dialPoint, which is set before
     * probing starts.
     */
    private void reportRtt(final RttSamples samples, final long timestamp, final long period) {
        AppExecutors.getNetworkIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url = QualityReportDataCenter.getInstance().getFpsReportUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                JSONObject jsonObj = ReportJsonBuilder.build(4800004, samples.getSampleList(), 60000, timestamp, samples.getSummary(), (int) period);
                if (jsonObj != null) {
                    VIULogger.water(3, "MultiAreaSocketPing222", "doReport 0 url = " + url + ", data = " + jsonObj);
                    RequestBody jsonBody = RequestBody.create(MediaType.get("application/json"), jsonObj.toString());
                    Request request = new Request.Builder().url(url).post(jsonBody).build();
                    OkHttpClient clientSSl = SslHttpClient.getInstance().getClient();
                    OkHttpClient myClient = clientSSl.newBuilder().readTimeout(2, TimeUnit.SECONDS).connectTimeout(2, TimeUnit.SECONDS).build();
                    VIULogger.water(3, "muti_area_rtt", "doReport Url:" + url + ", JSON:" + jsonObj);
                    try {
                        Response response = myClient.newCall(request).execute();
                        VIULogger.water(3, "muti_area_rtt", "doReport success : " + response.isSuccessful());
                        response.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The existing cache is loaded; a missing cache starts as an empty map.
        LinkedHashMap<String, CacheIpRttBean> linkedLRU = ConfigFileUtils.readRttCache();
        if (linkedLRU == null) {
            linkedLRU = new LinkedHashMap<String, CacheIpRttBean>();
        }
        for (int i = 0; i < samples.samples.size(); ++i) {
            RttSamples.RttSample sample = samples.samples.get(i);

            CacheIpRttBean cacheIpRttBean = new CacheIpRttBean(sample.timestamp, dialPoint.getBody().getClientInfo(), sample.areaId, sample.ip, sample.rtt);

            // The key joins client IP, area id and node ip, so a new sample replaces the older
            // entry for the same client, area and node.
            linkedLRU.put(dialPoint.getBody().getClientInfo().getIpAddress() + "-" + sample.areaId + "-" + sample.ip, cacheIpRttBean);
        }
        ArrayList<Map.Entry<String, CacheIpRttBean>> list = new ArrayList<Map.Entry<String, CacheIpRttBean>>(linkedLRU.entrySet());
        // 使用Collections.sort对List进行排序
        Collections.sort(list, new Comparator<Map.Entry<String, CacheIpRttBean>>() {
            @Override
            public int compare(Map.Entry<String, CacheIpRttBean> o1, Map.Entry<String, CacheIpRttBean> o2) {
                // Sorts ascending by ts (seconds). Example: ts 100 and 160 give -60, so the older
                // entry comes first.
                return (int) (o1.getValue().ts - o2.getValue().ts);
            }
        });
        // Rebuilding in sorted order makes iteration oldest first, which trimMap relies on.
        LinkedHashMap<String, CacheIpRttBean> sortedMap = new LinkedHashMap<String, CacheIpRttBean>();
        for (Map.Entry<String, CacheIpRttBean> entry : list) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        // Keeps the 10 newest entries.
        sortedMap = trimMap(sortedMap, 10);
        Gson gson = new Gson();
        boolean b = ConfigFileUtils.writeConfigFile(gson.toJson(sortedMap), ConfigFileUtils.getConfigFile(DataCenter.getInstance().getConfig().configName), false);
        VIULogger.water(9, "muti_area_rtt", b ? "write config file success" : "write config file failed");
    }

    // 从头部开始删除，直到只剩 maxCount 条
    private LinkedHashMap<String, CacheIpRttBean> trimMap(LinkedHashMap<String, CacheIpRttBean> data, int maxCount) {
        // Example: with 12 entries and maxCount 10, the two oldest are removed, then the loop
        // breaks.
        if (data.size() <= maxCount) return data;
        Iterator<Map.Entry<String, CacheIpRttBean>> iterator = data.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheIpRttBean> next = iterator.next();
            if (data.size() > maxCount) {
                iterator.remove();
            } else break;
        }
        return data;
    }

    /**
     * Holds the RTT histogram for the point currently being probed.
     */
    public static class RttStats {
        public Histogram histogram = new Histogram();

        public RttStats() {
        }
    }
}
