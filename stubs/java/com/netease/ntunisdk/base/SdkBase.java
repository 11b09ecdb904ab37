/*
 * Stand-in for the UniSDK host (com.netease.ntunisdk), not the real thing: the host program that loads
 * SdkCloudMusicAd is not served, so this holds only the members the plug-in calls, in their plainest working form.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

/** A channel SDK plugged into the host: the host calls extendFunc, the SDK answers through extendFuncCall. */
public abstract class SdkBase {

    /** Receives what an SDK sends back to the game through extendFuncCall. */
    public interface ExtendFuncListener {
        void onExtendFuncCall(String json);
    }

    protected Context myCtx;
    private ExtendFuncListener extendFuncListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public void setExtendFuncListener(ExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    public void extendFuncCall(String json) {
        UniSdkUtils.i("SdkBase", "extendFuncCall: " + json);
        ExtendFuncListener listener = extendFuncListener;
        if (listener != null) {
            listener.onExtendFuncCall(json);
        }
    }

    public void setFeature(String name, boolean value) {
        SdkMgr.getInst().setFeature(name, value);
    }

    public void setPropInt(String name, int value) {
        SdkMgr.getInst().setPropStr(name, String.valueOf(value));
    }

    public String getPropStr(String name) {
        return SdkMgr.getInst().getPropStr(name);
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void extendFunc(String json);

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract void login();

    public abstract void logout();

    public abstract void upLoadUserInfo();

    public abstract void openManager();

    public abstract String getChannel();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public abstract String getLoginUid();

    public abstract String getLoginSession();
}
