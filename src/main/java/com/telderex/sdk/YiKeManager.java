/*
 * Static factory for SDK objects. createYiKeDownloader and createYiKeInstance build a new object
 * on every call. The messenger is created once and cached in the shared YiKeImplHolder. Whether it
 * is a CloudMessenger or a LocalMessenger is decided on first request by
 * SystemUtils.isRunningCloud, using the context YiKeApp holds at that moment. The forceQuitServer
 * overloads send a debug_set request through a freshly created ILightPlay.
 */
package com.telderex.sdk;

import android.content.Context;
import android.os.Bundle;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.play.api.OnForceQuitListener;
import com.telderex.base.YiKeApp;
import com.telderex.impl.YiKeSdkImpl;
import com.telderex.micro.download.YiKeDownloaderImpl;
import com.telderex.micro.sdk.CloudMessenger;
import com.telderex.micro.sdk.LocalMessenger;
import com.telderex.micro.sdk.YiKeImplHolder;
import com.telderex.utils.SystemUtils;

import java.lang.ref.WeakReference;

public class YiKeManager {

    /**
     * Serves both as the lock object and as the cache for the messenger.
     */
    private static YiKeImplHolder sImplInstance = new YiKeImplHolder();

    public static YiKeDownloader createYiKeDownloader() {
        synchronized (sImplInstance) {
            return new YiKeDownloaderImpl();
        }
    }

    public static YiKe createYiKeInstance(Context context) {
        return new WeakReference<YiKe>(new YiKeSdkImpl(context)).get();
    }

    public static YiKeMessenger getYiKeMessenger() {
        synchronized (sImplInstance) {
            // Once created, the same messenger is returned even if the cloud check would now
            // answer differently.
            if (sImplInstance.messenger == null) {
                sImplInstance.messenger = isRunningCloud(YiKeApp.sContext) ? new CloudMessenger() : new LocalMessenger();
            }
            return sImplInstance.messenger;
        }
    }

    public static boolean isRunningCloud(Context context) {
        return SystemUtils.isRunningCloud(context);
    }

    public static String getVersion() {
        // Returns a fixed literal, the same value YiKeProperties seeds under YIKE_SDK_VERSION.
        return "3.32.4";
    }

    public static void forceQuitServer(Bundle bundle) {
        // The two overloads differ only in the first debug_set string and the optional callback.
        // The callback is registered on the same ILightPlay before the request is sent.
        APIFactory.createILightPlay().debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2024", bundle, null, null, null);
    }

    public static void forceQuitServer(Bundle bundle, OnForceQuitListener callback) {
        ILightPlay ILightPlay = APIFactory.createILightPlay();
        ILightPlay.setOnForceQuitListener(callback);
        ILightPlay.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2026", bundle, null, null, null);
    }
}
