/*
 * A plain holder of the host's address, app version, and codec and colour settings. The fields are
 * public and written directly, the getters read them back, and nothing here checks or defaults
 * them.
 */
package com.draletro.core.datacenter;

/** The GameStream host a Moonlight-style control connection goes to. */
public class ConnectInfo {
    public String hostAddress;
    public int appVersion;
    public boolean supportsHevc;
    public String colorSpace;
    public String colorRange;
    public String serverCodecMode;

    public String getHostAddress() {
        return hostAddress;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getColorSpace() {
        return colorSpace;
    }

    public String getColorRange() {
        return colorRange;
    }

    public String getServerCodecMode() {
        return serverCodecMode;
    }
}
