/*
 * Holds the shared, mutable settings that ReportHandler merges into every report: two concurrent
 * parameter maps, location and network fields, and a device id and app version filled in on first
 * use.
 */
package com.telderex.micro.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common fields attached to every report
 */
public class AnalyticsConfig {

    public Map<String, Object> baseParams;
    public Map<String, Object> extraParams;

    public int userType;
    public boolean inBeta;
    public String isp;
    public String country;
    public String province;
    public String city;
    public DeviceIdHolder deviceInfo;
    public String appVersion;

    public AnalyticsConfig() {
        baseParams = new ConcurrentHashMap<>();
        extraParams = new ConcurrentHashMap<>();

    }
}
