package com.draletro.core.datacenter;

/** The playing device's abilities. */
public class DeviceInfo {
    /** 1 when the device decodes HEVC. ProxyCreator.buildStreamInfo rewrites it from the session's choice. */
    public int supportHevc = 0;
    /** The same ability as last reported to the server (0 or 1). */
    public int clientSupport = 0;
    public int hwCursor = 0;
    public int sdkVersion = android.os.Build.VERSION.SDK_INT;
    public boolean lowLatency = false;
    /** The display's refresh rate in Hz. */
    public int refreshRate = 60;
    private String devIdentity = "";

    public String getDevIdentity() {
        return devIdentity;
    }

    public void setDevIdentity(String devIdentity) {
        this.devIdentity = devIdentity;
    }

    /** "Android <release>/<sdk> <brand> <model>" for the servers' logs. */
    public static String getPlatformInfo() {
        return "Android " + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.VERSION.SDK_INT + " "
                + android.os.Build.BRAND + " " + android.os.Build.MODEL;
    }
}
