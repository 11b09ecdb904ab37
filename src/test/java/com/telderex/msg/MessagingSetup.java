package com.telderex.msg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ralmevex.ls.bridge.BridgeService;
import com.telderex.base.YiKeApp;
import com.telderex.bridge.BridgeTestHarness;
import com.telderex.holder.BridgeHolder;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.sdk.YiKeImplHolder;
import com.telderex.play.listener.YiKeMessageListener;
import com.telderex.sdk.YiKeManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Joins messaging as GamePresenter.attach and GameInitCallback do, with the bridge service
 * stand-in present so that YiKeManager picks the cloud messenger afresh.
 */
public final class MessagingSetup {
    private MessagingSetup() {
    }

    public static BridgeService start(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BridgeService service = BridgeTestHarness.install(app);
        forgetMessenger();
        YiKeApp.setContext(app);
        MicroMessenger.getInstance().addMessageListener(new YiKeMessageListener(activity));
        MicroMessenger.getInstance().init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Releases messaging and forgets the process-wide messenger and bridge, so later tests pick afresh. */
    public static void stop() throws Exception {
        MicroMessenger.getInstance().release();
        forgetMessenger();
        BridgeHolder.instance = null;
    }

    private static void forgetMessenger() throws Exception {
        Field field = YiKeManager.class.getDeclaredField("sImplInstance");
        field.setAccessible(true);
        ((YiKeImplHolder) field.get(null)).messenger = null;
    }
}
