/*
 * Builds a report body from the event id, the session's flowId, the app's uuid and appId, the time
 * fields, and the wrapped data and summary. Any exception is logged and null is returned, so
 * callers never get a partial body.
 */
package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;

import org.json.JSONObject;

/** The body of a quality report: event, session, time window, the samples and their summary. */
public class ReportJsonBuilder {

    public static JSONObject build(int eventId, Object data, int intervalMs, long timestamp, Object summary, int period) {
        try {
            JSONObject json = new JSONObject();
            json.put("eventId", eventId);
            json.put("flowId", DataCenter.getInstance().getSession().getFlowId());
            json.put("uuid", DataCenter.getInstance().getAppInfo().uuid);
            json.put("appId", DataCenter.getInstance().getAppInfo().appId);
            json.put("timestamp", timestamp);
            json.put("interval", intervalMs);
            json.put("period", period);
            // wrap accepts data and summary given as JSONObjects, maps or collections.
            json.put("data", JSONObject.wrap(data));
            json.put("summary", JSONObject.wrap(summary));
            return json;
        } catch (Exception e) {
            VIULogger.water(6, "ReportJsonBuilder", "build " + eventId + " failed: " + e);
            return null;
        }
    }
}
