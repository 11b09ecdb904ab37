/*
 * Walks the ad plug-in through one full rewarded-video session the way a host game drives it. init
 * and the JSON requests initCloudMusicAd, loadAd and showAd go in through extendFunc, and every
 * reply the listener receives is printed and stored. Each step blocks on waitFor until the
 * expected methodId appears. The ad screen the plug-in started is then built under Robolectric,
 * the main looper clock is advanced until the reward comes, and the screen is skipped and
 * destroyed.
 */
package com.netease.ntunisdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.netease.cloudmusic.neadluckycat.R;
import com.netease.cloudmusic.standin.AdServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Example, not a test (mvn test does not run it): does UniSDK's part for the ad plug-in and prints what the plug-in
 * sends back. Robolectric stands in for the device and AdServerStandIn for the ad servers.
 * Run: mvn test -Dtest=CloudMusicAdExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMusicAdExample {

    /**
     * A copy-on-write list lets waitFor iterate over the replies while the listener appends to it.
     */
    private final List<String> callbacks = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        AdServerStandIn server = new AdServerStandIn(0);
        server.use();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        SdkCloudMusicAd sdk = new SdkCloudMusicAd(game);
        sdk.setExtendFuncListener(json -> {
            System.out.println("<- " + json);
            callbacks.add(json);
        });
        sdk.init(code -> System.out.println("<- init finished: " + code));
        call(sdk, new JSONObject().put("methodId", "initCloudMusicAd")
                .put("appId", "demo-app").put("appName", "Demo").put("adChannel", "demo")
                .put("cloudMusicAdPositionScenesWithCode", new JSONObject().put("reward_scene", "P100")));
        waitFor("initCloudMusicAd");
        call(sdk, new JSONObject().put("methodId", "loadAd").put("adUnitId", "reward_scene").put("type", "rewardedVideo"));
        waitFor("onAdLoaded");
        call(sdk, new JSONObject().put("methodId", "showAd").put("adUnitId", "reward_scene").put("type", "rewardedVideo"));

        // the plug-in starts its ad screen; here Robolectric runs it
        Intent screen = shadowOf(game).getNextStartedActivity();
        ActivityController<Activity> ad = Robolectric.buildActivity(loadClass(screen), screen).setup();
        waitFor("onAdOpened");
        // Advancing the looper clock by 5 s lets the ad's timers run, which is what brings
        // onAdRewarded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("onAdRewarded");
        // Clicking skip and then taking the screen through pause, stop and destroy should end in
        // onAdClosed.
        ad.get().findViewById(R.id.tv_ad_skip).performClick();
        ad.pause().stop().destroy();
        waitFor("onAdClosed");
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> loadClass(Intent intent) throws ClassNotFoundException {
        // Resolves the started component's class by name. An intent without a component would
        // throw a NullPointerException here.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void call(SdkCloudMusicAd sdk, JSONObject request) {
        System.out.println("-> " + request);
        sdk.extendFunc(request.toString());
    }

    /**
     * Matching is on raw JSON text, so a reply counts only if it contains "methodId":"<id>" with
     * no spaces. The method throws after 10 s of polling.
     */
    private void waitFor(String methodId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String c : callbacks) {
                if (c.contains("\"methodId\":\"" + methodId + "\"")) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + methodId);
    }
}
