package com.draletro.core.datacenter;

/** What the core tells the servers about itself. */
public class SdkInfo {
    public static final String VERSION = "1.0.0";

    public String sdkVersion = VERSION;
    /** The client type sent to the LS server; 1 is an Android phone. */
    public String clientType = "1";
    public int withHWCursor = 0;
    private String lsVersion = "";

    public void setLsVersion(String lsVersion) {
        this.lsVersion = lsVersion;
    }

    public String getLsVersion() {
        return lsVersion;
    }
}
