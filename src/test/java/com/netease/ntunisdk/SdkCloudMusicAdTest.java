/*
 * Tests the ad plug-in through its JSON request interface and its ad screens, against a local
 * AdServerStandIn that serves ads and records tracking requests. setUp initialises the plug-in
 * with reward_scene and custom_scene and a base price of 10 for reward_scene, then requires a
 * successful init reply. The flow tests then send loadAd and showAd, build the started screens
 * themselves, advance the main looper clock, and check both the replies collected by the listener
 * and the requests seen by the server. The remaining tests call single helpers directly: the
 * cookie store, request serialisation and touch tracking.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.netease.cloudmusic.neadluckycat.R;
import com.netease.cloudmusic.neadluckycat.clickinfo.LuckyCatClickInfoManager;
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo;
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdRequest;
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdSlot;
import com.netease.cloudmusic.neadluckycat.network.LuckyCatAdSDKCookieStore;
import com.netease.cloudmusic.neadluckycat.ui.LuckyCatAdRewardVideoLandScapeActivity;
import com.netease.cloudmusic.neadluckycat.ui.LuckyCatAdRewardVideoPortraitActivity;
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdCommonUtils;
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdRewardUtils;
import com.netease.cloudmusic.standin.AdServerStandIn;

import kotlin.Unit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ad plug-in as UniSDK drives it: SdkCloudMusicAd.extendFunc in, extendFuncCall out, ads from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkCloudMusicAdTest {

    private AdServerStandIn server;
    private Activity host;
    private SdkCloudMusicAd sdk;
    /**
     * Each reply is parsed as it arrives, so a reply that is not JSON fails the test from inside
     * the listener. Copy-on-write lets await iterate while replies are appended.
     */
    private final List<JSONObject> callbacks = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn(0);
        server.use();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new SdkCloudMusicAd(host);
        sdk.setExtendFuncListener(json -> {
            try {
                callbacks.add(new JSONObject(json));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // init runs before the first extendFunc request, with a completion callback that ignores
        // its code.
        sdk.init(code -> { });
        sdk.extendFunc(new JSONObject()
                .put("methodId", "initCloudMusicAd")
                .put("appId", "demo-app")
                .put("appName", "Demo")
                .put("adChannel", "demo")
                .put("cloudMusicAdPositionScenesWithCode", new JSONObject()
                        .put("reward_scene", "P100").put("custom_scene", "P200"))
                .put("positionBiddingBasePrice", new JSONObject().put("reward_scene", 10))
                .toString());
        // respCode 0 marks a successful init. Every test stops here if the plug-in rejects this
        // config.
        assertEquals(0, await("initCloudMusicAd").getInt("respCode"));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the system property so it does not carry into later tests.
        System.clearProperty(AdServerStandIn.SERVER_PROPERTY);
    }

    @Test
    public void rewardVideoInPortraitEndsInRewardAndClose() throws Exception {
        showRewardAd("1", LuckyCatAdRewardVideoPortraitActivity.class);
    }

    @Test
    public void rewardVideoWithShowType2OpensLandscape() throws Exception {
        showRewardAd("2", LuckyCatAdRewardVideoLandScapeActivity.class);
    }

    private void showRewardAd(String style, Class<? extends Activity> screen) throws Exception {
        sdk.extendFunc(request("loadAd", "reward_scene", "rewardedVideo").toString());
        JSONObject loaded = await("onAdLoaded");
        // the stand-in bids the base price (10) plus 100 for its image ad
        assertEquals(110, loaded.getInt("price"));

        sdk.extendFunc(request("showAd", "reward_scene", "rewardedVideo").put("style", style).toString());
        // showAd starts the ad screen on the host activity. The style decides the target class:
        // "1" gives the portrait screen and "2" the landscape one, per the two tests.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());

        // Robolectric does not launch started intents, so the screen is built from the captured
        // intent.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, started).setup();
        await("onAdOpened");
        // the image ad pays after its 3 s countdown (rightsGainMethod 1), not before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s of looper time the countdown is still running. The next 3 s take it past its
        // end.
        assertFalse(has("onAdRewarded"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await("onAdRewarded");
        // The image ad's impression request must have reached the server by the time the reward
        // arrives.
        assertTrue(server.received().stream().anyMatch(r -> r.contains("/track/impress?adId=P100-image")));

        // the countdown is over, so skip leaves without a warning
        controller.get().findViewById(R.id.tv_ad_skip).performClick();
        // The click must finish the screen at once, with no dialog holding it open.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        await("onAdClosed");
    }

    @Test
    public void clickAndStayInLandscapeRewardsOnReturn() throws Exception {
        server.setClickAndStay(1);
        sdk.extendFunc(request("loadAd", "reward_scene", "rewardedVideo").toString());
        await("onAdLoaded");
        sdk.extendFunc(request("showAd", "reward_scene", "rewardedVideo").put("style", "2").toString());
        ActivityController<LuckyCatAdRewardVideoLandScapeActivity> controller = Robolectric.buildActivity(
                LuckyCatAdRewardVideoLandScapeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        await("onAdOpened");
        // the user clicks the ad, then stays away longer than its clickStayTime (1 s, on the wall clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().findViewById(R.id.container_ad_action).performClick();
        // Pausing and stopping the screen stands for leaving after the click. The 1.5 s real sleep
        // exceeds the 1 s stay, yet no reward may arrive while the screen is stopped.
        controller.pause().stop();
        Thread.sleep(1_500);
        assertFalse(has("onAdRewarded"));
        // Coming back to the screen is what leads to the reward.
        controller.restart().resume();
        await("onAdRewarded");
    }

    @Test
    public void videoAdWithoutVideoLinkShowsItsCoverInLandscape() throws Exception {
        // This screen is built straight from a video-ad intent with an empty link, with no loadAd,
        // so the test covers only the screen.
        LuckyCatAdRewardVideoLandScapeActivity screen =
                Robolectric.buildActivity(LuckyCatAdRewardVideoLandScapeActivity.class, videoAd("")).setup().get();
        // the empty link fails the video at once; the cover then loads and must replace the loading view
        ImageView cover = screen.findViewById(R.id.iv_ad_image);
        // The cover loads asynchronously, so the test polls for up to 10 s until its drawable is
        // set.
        long end = System.currentTimeMillis() + 10_000;
        while (cover.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(cover.getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.container_ad_loading).getVisibility());
    }

    @Test
    public void leavingAVideoAdBeforeItsFirstFrameReportsNoTimeout() throws Exception {
        // Both screens get a real video link on the server and are finished before any first frame
        // can be shown.
        for (Class<? extends Activity> screen : List.of(
                LuckyCatAdRewardVideoLandScapeActivity.class, LuckyCatAdRewardVideoPortraitActivity.class)) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen, videoAd(server.baseUrl() + "/video/P100-video.mp4")).setup();
            // the user leaves within the 3 s the first frame is given
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        // Advances the looper 4 s, past the 3 s given to the first frame, then waits 1 s of real
        // time so any report could reach the server. No request may carry -1200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(1_000);
        assertFalse(server.received().stream().anyMatch(r -> r.contains("-1200")));
    }

    @Test
    public void customAdGivesItsInfoAndReportsExposureAndClick() throws Exception {
        sdk.extendFunc(request("loadAd", "custom_scene", "adUnionCustomAd")
                .put("widthParam", 640).put("heightParam", 360).toString());
        JSONObject loaded = await("onAdLoaded");
        JSONObject info = new JSONObject(loaded.getString("adUnionCustomAdInfo"));
        assertEquals("custom_scene", loaded.getString("adPositionScene"));
        assertTrue(info.getString("imageUrl").endsWith("/img/P200-image.png"));
        assertEquals(720, info.getInt("imageWidth"));
        assertEquals(1280, info.getInt("imageHeight"));

        // The info's requestId is sent back as ad_index, which ties exposure and click to this
        // loaded ad.
        String adIndex = info.getString("requestId");
        sdk.extendFunc(new JSONObject().put("methodId", "customAdOnExposed").put("ad_index", adIndex).toString());
        sdk.extendFunc(new JSONObject().put("methodId", "customAdOnClicked").put("ad_index", adIndex)
                .put("positionInfo", new JSONObject().put("downX", "10").put("downY", "20")).toString());
        awaitRequest("/track/impress?adId=P200-image");
        awaitRequest("/track/click?adId=P200-image");
    }

    @Test
    public void customAdRawInfoKeepsMonitorUrlsAsArrays() throws Exception {
        sdk.extendFunc(request("loadAd", "custom_scene", "adUnionCustomAd")
                .put("widthParam", 640).put("heightParam", 360).toString());
        JSONObject info = new JSONObject(await("onAdLoaded").getString("adUnionCustomAdInfo"));
        // rawInfo is a JSON string nested in the info. Its monitor lists must stay JSON arrays,
        // and only their first entries are checked.
        JSONObject creative = new JSONObject(info.getString("rawInfo")).getJSONObject("creatvie");
        assertTrue(creative.getJSONArray("impressMonitor").getString(0).endsWith("/track/impress?adId=P200-image"));
        assertTrue(creative.getJSONArray("clickMonitor").getString(0).endsWith("/track/click?adId=P200-image"));
        assertTrue(creative.getJSONArray("winMonitor").getString(0).endsWith("/track/win?adId=P200-image"));
    }

    @Test
    public void hostOnlyCookieStaysHostOnlyAfterReload() {
        HttpUrl url = HttpUrl.get("https://ad.example/ma/ad/new");
        // The cookie has no Domain attribute, so it is host-only. It is saved through one store
        // and read through a new one.
        new LuckyCatAdSDKCookieStore().saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "session=1; Path=/")));
        LuckyCatAdSDKCookieStore reloaded = new LuckyCatAdSDKCookieStore();
        assertTrue(reloaded.loadForRequest(url).stream().anyMatch(c -> c.name().equals("session")));
        // After the reload it must still go to the same host but not to a subdomain of it.
        assertFalse(reloaded.loadForRequest(HttpUrl.get("https://cdn.ad.example/img"))
                .stream().anyMatch(c -> c.name().equals("session")));
    }

    @Test
    public void adRequestSurvivesObjectSerialization() throws Exception {
        // Builds a request with a fresh id, device and ext JSON, then round-trips it through Java
        // object serialisation. The request id must survive.
        LuckyCatAdRequest request = new LuckyCatAdRequest(new LuckyCatAdSlot("P100", 10L, "android"), "demo-app",
                LuckyCatAdCommonUtils.createRequestId(), LuckyCatAdCommonUtils.createAdDevice(),
                LuckyCatAdCommonUtils.createExtJson(), System.currentTimeMillis(), "2.0.0");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(request);
        LuckyCatAdRequest read = (LuckyCatAdRequest) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(request.getRequestId(), read.getRequestId());
    }

    @Test
    public void tapOnTheEndCardKeepsItsDownAndUpPoints() {
        View view = new View(host);
        LuckyCatAdRewardUtils.setOnClickListenerFromTouchEvent(view, () -> Unit.INSTANCE);
        // Down is at (10, 20) at time 0 and up is at (300, 400) 50 ms later. The manager must keep
        // down x 10 and up y 400, and both sides go through getSize, so the test holds whatever
        // scaling getSize applies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 400, 0));
        assertEquals(LuckyCatClickInfoManager.INSTANCE.getSize(10), LuckyCatClickInfoManager.INSTANCE.getDownX());
        assertEquals(LuckyCatClickInfoManager.INSTANCE.getSize(400), LuckyCatClickInfoManager.INSTANCE.getUpY());
    }

    @Test
    public void emptyAdAnswerEndsInLoadFailure() throws Exception {
        // setFill(false) makes the server answer without an ad. The load must then fail, echo the
        // adUnitId and never report onAdLoaded.
        server.setFill(false);
        sdk.extendFunc(request("loadAd", "reward_scene", "rewardedVideo").toString());
        JSONObject failed = await("onAdFailedToLoad");
        assertFalse(has("onAdLoaded"));
        assertEquals("reward_scene", failed.getString("adUnitId"));
    }

    @Test
    public void initWithANonNumberBasePriceGetsAFailureReply() throws Exception {
        // Drops setUp's replies so await finds the new init reply instead of the earlier success.
        callbacks.clear();
        sdk.extendFunc(new JSONObject()
                .put("methodId", "initCloudMusicAd")
                .put("appId", "demo-app")
                .put("appName", "Demo")
                .put("positionBiddingBasePrice", new JSONObject().put("reward_scene", "ten"))
                .toString());
        // A text base price gets respCode 2 instead of 0.
        assertEquals(2, await("initCloudMusicAd").getInt("respCode"));
    }

    @Test
    public void aShownRewardAdIsNotShownAgain() throws Exception {
        sdk.extendFunc(request("loadAd", "reward_scene", "rewardedVideo").toString());
        await("onAdLoaded");
        sdk.extendFunc(request("showAd", "reward_scene", "rewardedVideo").toString());
        // The first showAd starts a screen. The second must start none and reply onAdFailedToShow,
        // because the loaded ad is already used.
        assertNotNull(shadowOf(host).getNextStartedActivity());

        sdk.extendFunc(request("showAd", "reward_scene", "rewardedVideo").toString());
        assertNull(shadowOf(host).getNextStartedActivity());
        await("onAdFailedToShow");
    }

    /** A video ad (rightsGainMethod 1) with this video link, as the screens get it. */
    private Intent videoAd(String videoUrl) throws Exception {
        // The ad has creativeType 2, a 1280 x 720 cover and video, and validVideoInterval 3.
        JSONObject ad = new JSONObject().put("adId", "P100-video").put("creatvie", new JSONObject()
                .put("creativeType", 2)
                .put("imageList", new JSONArray().put(new JSONObject()
                        .put("img", server.baseUrl() + "/img/P100-video.png").put("width", 1280).put("height", 720)))
                .put("video", new JSONObject().put("video", videoUrl).put("width", 1280).put("height", 720))
                .put("incentiveInfo", new JSONObject().put("rightsGainMethod", 1).put("validVideoInterval", 3)));
        return new Intent().putExtra("EXTRA_AD_INFO", LuckyCatAdInfo.Companion.parse(ad));
    }

    private static JSONObject request(String methodId, String adUnitId, String type) throws Exception {
        return new JSONObject().put("methodId", methodId).put("adUnitId", adUnitId).put("type", type);
    }

    private boolean has(String methodId) {
        // Looks only at replies already collected and does not idle the looper, so it only sees
        // what earlier waits let arrive.
        return callbacks.stream().anyMatch(c -> methodId.equals(c.optString("methodId")));
    }

    /** Runs the main looper until a callback with this methodId arrives (10 s at most). */
    private JSONObject await(String methodId) throws InterruptedException {
        // Returns the first matching reply in arrival order, even one left over from an earlier
        // step with the same methodId.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject c : callbacks) {
                if (methodId.equals(c.optString("methodId"))) {
                    return c;
                }
            }
            Thread.sleep(20);
        }
        fail("no " + methodId + " in " + callbacks);
        return null;
    }

    private void awaitRequest(String part) throws InterruptedException {
        // Polls the server's request log for a substring, idling the main looper between 20 ms
        // sleeps. It fails after 10 s and lists what was received.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.received().stream().anyMatch(r -> r.contains(part))) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no request " + part + " in " + server.received());
    }
}
