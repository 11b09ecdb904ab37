// Stand-in for GrowingIO's start configuration (the analytics SDK is not served by Maven Central),
// not the real thing: it only holds the switches that StatisticsFacade sets.
package com.growingio.android.sdk.collection;

public class Configuration {

    public boolean debugMode;
    public String channel;
    public boolean dataCollect = true;
    public boolean androidIdEnable = true;
    public boolean imeiEnable = true;
    public boolean googleAdIdEnable = true;

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration disableDataCollect() {
        dataCollect = false;
        return this;
    }

    public Configuration setAndroidIdEnable(boolean enable) {
        androidIdEnable = enable;
        return this;
    }

    public Configuration setImeiEnable(boolean enable) {
        imeiEnable = enable;
        return this;
    }

    public Configuration setGoogleAdIdEnable(boolean enable) {
        googleAdIdEnable = enable;
        return this;
    }
}
