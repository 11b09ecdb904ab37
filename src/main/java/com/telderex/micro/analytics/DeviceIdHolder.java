/*
 * Wraps the device id that ReportHandler creates once and reports as device_id.
 */
package com.telderex.micro.analytics;

public class DeviceIdHolder {

    public String deviceId;

    public DeviceIdHolder(String deviceId) {
        this.deviceId = deviceId;
    }
}
