/*
 * Connects a game's JSON extension calls to the NEAdUnion ad SDK with a cloud music provider,
 * covering SDK start-up, rewarded video and game-rendered custom ads. extendFunc parses each
 * request, drops those addressed to another channel and dispatches on methodId; every reply goes
 * back as JSON through extendFuncCall, usually the request object itself with respCode and respMsg
 * added. Each loadAd or showAd request overwrites the shared adUnitId, type and mCachedJsonObj
 * fields, which newAdv and the rewarded-video wrapper read later. Custom ads are kept in
 * customAdMap by request id, so later exposure, click and removal requests can name them. Load and
 * show requests do not check that initCloudMusicAd ran first.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.netease.cloudmusic.neadunion.cloudmusic.NEAdUnionCloudMusic;
import com.netease.cloudmusic.neadunion.cloudmusic.config.NEAdUnionCloudMusicConfig;
import com.netease.cloudmusic.neadunion.core.NEAdUnionSDK;
import com.netease.cloudmusic.neadunion.core.ad.custom.NEAdUnionCustomAd;
import com.netease.cloudmusic.neadunion.core.ad.reward.NEAdUnionRewardAd;
import com.netease.cloudmusic.neadunion.core.config.NEAdUnionSDKConfig;
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionAdProvider;
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionCustomAdInfo;
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionCustomAdParams;
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionCustomAdResultListener;
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionRewardAdStateListener;
import com.netease.cloudmusic.neadunion.core.inf.NEAdUnionSDKInitListener;
import com.netease.ntunisdk.adv2.AdCommonInterface;
import com.netease.ntunisdk.adv2.AdUnit;
import com.netease.ntunisdk.adv2.AdvDrpf;
import com.netease.ntunisdk.adv2.AdvGas;
import com.netease.ntunisdk.adv2.AdvUtil;
import com.netease.ntunisdk.adv2.NewAdListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkCloudMusicAd extends SdkBase implements NewAdListener {

    private static final String TAG = "SdkCloudMusicAd";
    private static final String VERSION = "1.2.1";
    private final static String CHANNEL = "cloudmusic_ad";
    private static final String METHOD_LOAD_AD = "loadAd";
    private static final String METHOD_SHOW_AD = "showAd";
    /**
     * Ad type from the last accepted loadAd or showAd request. adAction dispatches on it,
     * custom-ad reports include it, and newAdv passes it to the wrapper.
     */
    private String type;
    /**
     * Written from every loadAd or showAd request before its emptiness is checked, so a request
     * with no adUnitId still replaces the previous value.
     */
    private String adUnitId;
    /**
     * Last request that passed the adUnitId check. It is the same object that custom-ad callbacks
     * later modify, and rewarded-video show reads "style" from it.
     */
    private JSONObject mCachedJsonObj;
    private HashSet<String> mMethodSet;
    /**
     * Maps an SDK request id to a loaded custom ad and its exposure flag. Entries are added in
     * onCustomAdLoaded and removed by removeCustomAds or, once exposed, at the start of the next
     * custom load.
     */
    private HashMap<String, NEAdUnionCustomAdImpl> customAdMap = new HashMap<>();
    /**
     * Custom ad created by the latest load. Exposure and click requests fall back to it when their
     * ad_index matches no map entry.
     */
    private NEAdUnionCustomAd adUnionCustomAd;
    private NEAdUnionRewardAd mRewardVideoAd;

    public SdkCloudMusicAd(Context ctx) {
        super(ctx);

        setFeature("INNER_MODE_NO_PAY", true);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init");
        mMethodSet = new HashSet<>();
        mMethodSet.add(METHOD_LOAD_AD);
        mMethodSet.add(METHOD_SHOW_AD);

        setPropInt("ENABLE_UNISDK_PERMISSION_TIPS", 1);
        String appid = getPropStr("APPID");
        String appName = getPropStr("APP_NAME");

        UniSdkUtils.i(TAG, "appid:" + appid);
        UniSdkUtils.i(TAG, "appName:" + appName);

        AdvUtil.init(myCtx);
        if (listener != null) {
            listener.finishInit(0);
        }
    }


    @Override
    public void extendFunc(String action) {
        UniSdkUtils.i(TAG, "extendFunc: " + action);
        JSONObject jsonObject = new JSONObject();
        // Starts empty, so if parsing fails before the channel is read, the catch block sends no
        // reply.
        String channel = "";

        try {
            jsonObject = new JSONObject(action);
            String methodId = jsonObject.optString("methodId");
            channel = jsonObject.optString("channel");
            // A request naming another channel is ignored without a reply. A request with no
            // channel is still handled.
            if (!TextUtils.isEmpty(channel) && !getChannel().equalsIgnoreCase(channel)) {
                return;
            }
            if ("initCloudMusicAd".equals(methodId)) {
                UniSdkUtils.i(TAG, "initCloudMusicAd start");
                initCloudMusicAd(jsonObject);
            } else if (METHOD_LOAD_AD.equals(methodId) || METHOD_SHOW_AD.equals(methodId)) {
                adUnitId = jsonObject.optString("adUnitId");
                // A missing unit id is answered with respCode 2, and the shared fields other than
                // adUnitId keep their earlier values.
                if (TextUtils.isEmpty(adUnitId)) {
                    UniSdkUtils.e(TAG, "adUnitId not found");
                    JSONObject adObj = new JSONObject();
                    adObj.put("methodId", methodId);
                    adObj.put("channel", getChannel());
                    adObj.put("respCode", 2);
                    adObj.put("respMsg", "adUnitId not found");
                    extendFuncCall(adObj.toString());
                    return;
                }
                // Cached before adAction runs, because the rewarded-video show reads its "style"
                // from this object later.
                mCachedJsonObj = jsonObject;
                adAction(jsonObject);
            } else if ("customAdOnExposed".equals(methodId)) {
                customAdOnExposed(jsonObject);
            } else if ("customAdOnClicked".equals(methodId)) {
                customAdOnClicked(jsonObject);
            } else if ("removeCustomAds".equals(methodId)) {
                removeCustomAds(jsonObject);
            } else {
                // Unknown methods get a respCode 1 reply only when the request named a channel.
                // Because other channels returned earlier, that channel can only be this one.
                if (!TextUtils.isEmpty(channel)) {
                    JSONObject adObj = new JSONObject();
                    adObj.put("methodId", methodId);
                    adObj.put("channel", getChannel());
                    adObj.put("respCode", 1);
                    adObj.put("respMsg", "methodId not exist");
                    extendFuncCall(adObj.toString());
                }
                return;
            }
        } catch (Exception e) {
            // Any exception, including a parse failure, lands here. The error reply (respCode
            // 10000) reuses the parsed request so the caller can match it.
            UniSdkUtils.i(TAG, "ignored Exception: " + e.getMessage());
            if (!TextUtils.isEmpty(channel)) {
                try {
                    jsonObject.put("respCode", 10000);
                    jsonObject.put("respMsg", "unknow error:" + e.getMessage());
                    extendFuncCall(jsonObject.toString());
                } catch (JSONException ex) {
                    UniSdkUtils.i(TAG, "JSONException : " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Builds the provider config and the SDK config from the request and starts NEAdUnionSDK. The
     * outcome is sent back asynchronously on the same request object: respCode 0 on success, or 2
     * on failure or exception.
     */
    private void initCloudMusicAd(JSONObject jsonObject) {
        try {
            String oaid = jsonObject.optString("oaid");
            String uid = jsonObject.optString("uid");
            String wxAppId = jsonObject.optString("wxAppId");
            String channel = jsonObject.optString("adChannel");// 广告渠道号：联运自定义
            jsonObject.optString("adScene");
            String userip = jsonObject.optString("userip");// 设备IP，传了尽量保证正确
            String ipv6 = jsonObject.optString("ipv6");// 设备IPV6，传了尽量保证正确
            // Each scene-to-code pair is copied as text through optString, so a numeric code such
            // as 12 becomes "12".
            JSONObject positionCodes = jsonObject.optJSONObject("cloudMusicAdPositionScenesWithCode");
            Map<String, String> adPositionScenesWithCode = new HashMap<>();
            if (positionCodes != null) {
                Iterator<String> keys = positionCodes.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    adPositionScenesWithCode.put(key, positionCodes.optString(key));
                }
            }
            String appid = getPropStr("APPID");
            String appName = getPropStr("APP_NAME");
            // The request's appId and appName replace the APPID and APP_NAME properties only when
            // both are non-empty. If only one is given, both property values are kept.
            if (!TextUtils.isEmpty(jsonObject.optString("appId")) && !TextUtils.isEmpty(jsonObject.optString("appName"))) {
                appid = jsonObject.optString("appId");
                appName = jsonObject.optString("appName");
            }
            UniSdkUtils.i(TAG, "appid:" + appid);
            UniSdkUtils.i(TAG, "appName:" + appName);

            // Debug logging in both SDK configs follows the UniSdk debug flag, not any field of
            // the request.
            boolean debugMode = UniSdkUtils.isDebug;
            UniSdkUtils.i(TAG, "debugMode:" + debugMode);
            // oaid() and mediaUserId() return the base builder type, hence the casts
            NEAdUnionCloudMusicConfig cloudMusicConfig = ((NEAdUnionCloudMusicConfig.Builder) ((NEAdUnionCloudMusicConfig.Builder) new NEAdUnionCloudMusicConfig.Builder(appid, appName)
                    .channel(channel)
                    .adPositionScenesWithCode(adPositionScenesWithCode)
                    .debugMode(debugMode)
                    .oaid(oaid))
                    .ip(userip)
                    .ipv6(ipv6)
                    .mediaUserId(uid))
                    .wxAppId(wxAppId)
                    .build();
            // The cloud music provider has to be built before the SDK config, because that config
            // registers it through addProvider.
            NEAdUnionAdProvider adProvider = NEAdUnionCloudMusic.initProvider(myCtx, cloudMusicConfig);
            JSONObject biddingPriceJsonObject = jsonObject.optJSONObject("positionBiddingBasePrice");
            // Bidding base prices by position. A JSON number such as 1.5 is truncated to 1 by
            // getInt, while text that is not a number throws.
            Map<String, Integer> positionBiddingBasePrice = new HashMap<>();
            if (biddingPriceJsonObject != null) {
                Iterator<String> keys = biddingPriceJsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getInt throws on a value that is not a number. That ends in the outer catch:
                    // nothing is initialised and a failure reply is sent.
                    positionBiddingBasePrice.put(key, biddingPriceJsonObject.getInt(key));
                }
            }
            // The SDK-level config repeats the adChannel, oaid and uid already given to the
            // provider config.
            NEAdUnionSDKConfig config = new NEAdUnionSDKConfig.Builder(channel)
                    .addProvider(adProvider)
                    .positionBiddingBasePrice(positionBiddingBasePrice)
                    .debugMode(debugMode)
                    .oaid(oaid)
                    .mediaUserId(uid)
                    .build();
            // Only this listener answers the request. Its success reply echoes every field the
            // caller sent, with respCode 0 and respMsg "success" added.
            NEAdUnionSDK.INSTANCE.init(myCtx, config, new NEAdUnionSDKInitListener() {
                @Override
                public void onSuccess() {
                    UniSdkUtils.d(TAG, "NEAdUnion init onSuccess");
                    try {
                        jsonObject.put("respCode", 0);
                        jsonObject.put("respMsg", "success");
                        extendFuncCall(jsonObject.toString());
                    } catch (JSONException e) {
                        UniSdkUtils.i(TAG, "JSONException: " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    UniSdkUtils.d(TAG, "NEAdUnion init onFailure: " + errorCode + ", s: " + errorMsg);
                    try {
                        jsonObject.put("respCode", 2);
                        jsonObject.put("respMsg", "init onFailure");
                        jsonObject.put("errorCode", errorCode);
                        jsonObject.put("errorMessage", errorMsg);
                        extendFuncCall(jsonObject.toString());
                    } catch (JSONException e) {
                        UniSdkUtils.i(TAG, "JSONException: " + e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions here are logged, and the caller receives a failure reply.
            UniSdkUtils.e(TAG, "initCloudMusicAd Exception: " + e.getMessage());
            try {
                jsonObject.put("respCode", 2);
                jsonObject.put("respMsg", "init exception:" + e.getMessage());
                extendFuncCall(jsonObject.toString());
            } catch (JSONException ex) {
                UniSdkUtils.i(TAG, "JSONException: " + ex.getMessage());
            }
        }
    }

    /**
     * Types are matched differently: "rewardedVideo" needs exact case while "adUnionCustomAd"
     * ignores case. Any other type does nothing and sends no reply.
     */
    private void adAction(JSONObject josnObj) {
        UniSdkUtils.i(TAG, "adAction placementId:" + adUnitId);
        josnObj.optString("methodId");
        type = josnObj.optString("type");
        if ("rewardedVideo".equals(type)) {
            UniSdkUtils.i(TAG, "AdvUtil.process start");
            // This instance is passed both as the SdkBase and as the NewAdListener whose newAdv
            // supplies a CloudMusicAdImpl for the current unit and type.
            AdvUtil.process(josnObj.toString(), this, AdvUtil.TYPE_REWARDEDVIDEO_ONLY, this);
        } else if ("adUnionCustomAd".equalsIgnoreCase(type)) {
            loadCustomAd(josnObj);
        }
    }

    /**
     * The reply for this load comes through the listener callbacks, which write onto the same
     * request object that mCachedJsonObj also holds.
     */
    private void loadCustomAd(JSONObject jsonObject) {
        int heightParam = jsonObject.optInt("heightParam", 0);
        int widthParam = jsonObject.optInt("widthParam", 0);
        // Read from the same request as the field, so it holds the same value. The report below
        // uses the field.
        String adUnitId = jsonObject.optString("adUnitId");
        NEAdUnionCustomAdParams adUnionCustomAdParams;
        // A custom size is used only when both dimensions are non-zero. For example, heightParam
        // 200 with widthParam 0 falls back to the default params.
        if (heightParam != 0 && widthParam != 0) {
            adUnionCustomAdParams = new NEAdUnionCustomAdParams(heightParam, widthParam);
        } else {
            adUnionCustomAdParams = new NEAdUnionCustomAdParams();
        }

        try {
            // Exposed ads are pruned before the new load. Loaded ads that were never exposed stay
            // addressable by their ad_index.
            removeIsOnExposedAd();
            // Replaced before the load finishes, so from this point the fallback target for
            // exposure and click is the new, possibly still loading, ad.
            adUnionCustomAd = new NEAdUnionCustomAd();
            AdvDrpf.adDrpf(METHOD_LOAD_AD, "ad_channel", getChannel(), "ad_type", type, "ad_id", this.adUnitId);
            adUnionCustomAd.load(adUnitId, adUnionCustomAdParams, new NEAdUnionCustomAdResultListener() {

                @Override
                public void onAdRequestFailedAll(NEAdUnionCustomAd neAdUnionCustomAd, String adPositionScene, int errorCode, String errorMsg) {
                    UniSdkUtils.e(TAG, "onAdFailedToLoad");
                    UniSdkUtils.i(TAG, "onAdFailedToLoad: onAdRequestFailedAll, errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                    try {
                        jsonObject.put("methodId", "onAdFailedToLoad");
                        jsonObject.put("respCode", 0);
                        jsonObject.put("respMsg", "success");
                        jsonObject.put("errorCode", errorCode);
                        jsonObject.put("errorMessage", errorMsg);
                        extendFuncCall(jsonObject.toString());
                        AdvDrpf.adDrpf("onAdFailedToLoad", "ad_channel", getChannel(), "ad_type", type, "ad_id", SdkCloudMusicAd.this.adUnitId);
                    } catch (Exception e) {
                        UniSdkUtils.i(TAG, "JSONException: " + e.getMessage());
                    }
                }

                @Override
                public void onAdLoaded(NEAdUnionCustomAd neAdUnionCustomAd, String providerType, String adPositionScene, int price, String extInfo) {

                }

                @Override
                public void onAdRequestStart(NEAdUnionCustomAd neAdUnionCustomAd, String providerType, String adPositionScene) {

                }

                @Override
                public void onCustomAdLoaded(NEAdUnionCustomAd neAdUnionCustomAd, String providerType, String adPositionScene, NEAdUnionCustomAdInfo neAdUnionCustomAdInfo) {
                    try {
                        UniSdkUtils.d(TAG, "neAdUnionCustomAdInfo: " + neAdUnionCustomAdInfo.toJsonObject().toString());
                        UniSdkUtils.d(TAG, "neAdUnionCustomAdInfo.getRequestId(): " + neAdUnionCustomAdInfo.getRequestId());
                        customAdMap.put(neAdUnionCustomAdInfo.getRequestId(), new NEAdUnionCustomAdImpl(neAdUnionCustomAd, false));
                        jsonObject.put("methodId", "onAdLoaded");
                        // The ad info goes out as a JSON string nested in the reply, not as a
                        // nested object.
                        jsonObject.put("adUnionCustomAdInfo", neAdUnionCustomAdInfo.toJsonObject().toString());
                        jsonObject.put("providerType", providerType);
                        jsonObject.put("adPositionScene", adPositionScene);
                        jsonObject.put("respCode", 0);
                        jsonObject.put("respMsg", "success");
                        extendFuncCall(jsonObject.toString());
                        AdvDrpf.adDrpf("onAdLoaded", "ad_channel", getChannel(), "ad_type", type, "ad_id", SdkCloudMusicAd.this.adUnitId);
                    } catch (Exception e) {
                        UniSdkUtils.i(TAG, "JSONException: " + e.getMessage());
                    }
                }

                @Override
                public void onAdRequestFailed(NEAdUnionCustomAd neAdUnionCustomAd, String providerType, String adPositionScene, int errorCode, String errorMsg) {
                    UniSdkUtils.i(TAG, "return value: onAdRequestFailed, errorCode: " + errorCode + ", errorMsg: " + adPositionScene);
                }
            });
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "loadCustomAd: " + e.getMessage());
        }
    }

    /**
     * When ad_index names a stored ad, that ad is reported as exposed and flagged, so the next
     * custom load drops it. An unknown or empty index falls back to the latest created ad without
     * an error.
     */
    private void customAdOnExposed(JSONObject jsonObject) {
        try {
            NEAdUnionCustomAd adUnionCustomAd = this.adUnionCustomAd;
            String adIndex = jsonObject.optString("ad_index");
            if (!TextUtils.isEmpty(adIndex) && customAdMap.containsKey(adIndex) && customAdMap.get(adIndex) != null) {
                // The containsKey and null checks just above mean requireNonNull cannot throw
                // here.
                adUnionCustomAd = Objects.requireNonNull(customAdMap.get(adIndex)).adUnionCustomAd;
                Objects.requireNonNull(customAdMap.get(adIndex)).isOnExposed = true;
                UniSdkUtils.i(TAG, "adUnionCustomAd.onExposed ad_index：" + adIndex);
            }
            if (adUnionCustomAd != null) {
                UniSdkUtils.i(TAG, "adUnionCustomAd.onExposed() ");
                //广告曝光对外对外暴露接口
                adUnionCustomAd.onExposed();
            } else {
                UniSdkUtils.i(TAG, "adUnionCustomAd is null ");
            }
        } catch (Exception e) {
            UniSdkUtils.i(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Uses the same lookup and fallback as exposure, but does not set the exposure flag, so a
     * clicked ad that was never exposed survives the next load's pruning.
     */
    private void customAdOnClicked(JSONObject jsonObject) {
        try {
            NEAdUnionCustomAd adUnionCustomAd = this.adUnionCustomAd;
            String adIndex = jsonObject.optString("ad_index");
            if (!TextUtils.isEmpty(adIndex) && customAdMap.containsKey(adIndex) && customAdMap.get(adIndex) != null) {
                adUnionCustomAd = Objects.requireNonNull(customAdMap.get(adIndex)).adUnionCustomAd;
                UniSdkUtils.i(TAG, "adUnionCustomAd.onClicked ad_index：" + adIndex);
            }
            if (adUnionCustomAd != null) {
                UniSdkUtils.i(TAG, "adUnionCustomAd.onClicked() ");
                //广告点击接口，需要业务方传入控件盒子点击时的坐标和宽高
                JSONObject maps = jsonObject.optJSONObject("positionInfo");
                // Each positionInfo value is passed as text. If positionInfo is missing, the SDK
                // receives an empty map.
                Map<String, String> info = new HashMap<>();
                if (maps != null) {
                    Iterator<String> keys = maps.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        info.put(key, maps.optString(key));
                    }
                }
                adUnionCustomAd.onClicked(myCtx, info);
            } else {
                UniSdkUtils.i(TAG, "adUnionCustomAd is null ");
            }

        } catch (Exception e) {
            UniSdkUtils.i(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * With an ad_indexs array, only those ids are removed; ids not in the map are ignored, and an
     * empty array removes nothing. Without the array, the whole map is cleared. The fallback ad
     * field is untouched in both cases.
     */
    private void removeCustomAds(JSONObject jsonObject) {
        try {
            JSONArray adIndex = jsonObject.optJSONArray("ad_indexs");
            if (adIndex != null) {
                for (int i = 0; i < adIndex.length(); i++) {
                    String remove = adIndex.optString(i);
                    UniSdkUtils.d(TAG, "customAdMap.remove: " + remove);
                    customAdMap.remove(remove);
                }
            } else {
                customAdMap.clear();
            }
            UniSdkUtils.d(TAG, "customAdMap.size: " + customAdMap.size());
        } catch (Exception e) {
            UniSdkUtils.d(TAG, e.getMessage());
        }
    }

    /**
     * Removal goes through the iterator, because removing from the map inside the loop would throw
     * ConcurrentModificationException. For example, {a: exposed, b: not exposed} leaves {b}.
     */
    private void removeIsOnExposedAd() {
        Iterator<Map.Entry<String, NEAdUnionCustomAdImpl>> iterator = customAdMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, NEAdUnionCustomAdImpl> entry = iterator.next();
            String key = entry.getKey();
            boolean value = entry.getValue().isOnExposed;
            if (value) {
                iterator.remove();
                UniSdkUtils.d(TAG, "removeIsOnExposedAd: " + key);
            }
        }
        UniSdkUtils.d(TAG, "customAdMap.size: " + customAdMap.size());
    }

    /**
     * Both parameters are ignored. The wrapper is built from the adUnitId and type set by the last
     * loadAd or showAd request.
     */
    public AdCommonInterface newAdv(String placementId, String type) {
        return new CloudMusicAdImpl(adUnitId, this, this.type);
    }

    // 激励视频操作类
    static class CloudMusicAdImpl implements AdCommonInterface {
        /**
         * Set by onAdCanShow and cleared by load and show, and show refuses to play until it is true.
         */
        private boolean isAdCanShow = false;
        /**
         * Held weakly so the wrapper does not keep the SDK instance alive. Every callback reads it
         * through get().
         */
        private WeakReference<SdkCloudMusicAd> ref;
        private String adUnitId;
        private String type;
        private static long sPreRecordTime;
        /**
         * Replaced with a new ad on each load. The callbacks read the price from whichever ad this
         * field holds when they run.
         */
        private NEAdUnionRewardAd mRewardVideoAd;

        CloudMusicAdImpl(String adUnitId, SdkCloudMusicAd ref, String type) {
            this.adUnitId = adUnitId;
            this.ref = new WeakReference<>(ref);
            this.type = type;
            this.mRewardVideoAd = ref.mRewardVideoAd;
        }

        @Override
        public void load(AdUnit adUnit) {
            UniSdkUtils.i(TAG, "CloudMusicAdImpl load");
            try {
                if ("rewardedVideo".equals(type)) {
                    isAdCanShow = false;
                    mRewardVideoAd = new NEAdUnionRewardAd();
                    UniSdkUtils.i(TAG, "mRewardVideoAd.load");
                    mRewardVideoAd.load(adUnitId, new NEAdUnionRewardAdStateListener() {
                        @Override
                        public void onAdRequestStart(NEAdUnionRewardAd neAdUnionRewardAd, String providerType, String adPositionScene) {
                            UniSdkUtils.i(TAG, "return value: onAdRequestStart");
                        }

                        @Override
                        public void onAdLoaded(NEAdUnionRewardAd neAdUnionRewardAd, String providerType, String adPositionScene, int price, String extInfo) {
                            UniSdkUtils.i(TAG, "return value: onAdLoaded");
                        }

                        @Override
                        public void onAdRequestFailed(NEAdUnionRewardAd neAdUnionRewardAd, String providerType, String adPositionScene, int errorCode, String errorMsg) {
                            UniSdkUtils.i(TAG, "return value: onAdRequestFailed, errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                        }

                        @Override
                        public void onAdRequestFailedAll(NEAdUnionRewardAd neAdUnionRewardAd, String adPositionScene, int errorCode, String errorMsg) {
                            UniSdkUtils.i(TAG, "return value: onAdRequestFailedAll, errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                            UniSdkUtils.e(TAG, "onAdFailedToLoad");
                            // Failure events pass the SDK's code and message, while the non-error
                            // events below pass -999 and an empty message in those positions.
                            AdvUtil.onAdCallback(ref.get(), "onAdFailedToLoad", adUnitId, adUnit, errorCode, errorMsg,
                                    "step", "loadAd", "respCode", 0, "respMsg", "success");
                        }

                        @Override
                        public void onAdCanShow(NEAdUnionRewardAd neAdUnionRewardAd, String providerType, String adPositionScene, int price, String extInfo) {
                            UniSdkUtils.i(TAG, "return value: onAdCanShow");
                            // Set before the onAdLoaded callback, so a show triggered from that
                            // callback already finds the ad ready.
                            isAdCanShow = true;
                            AdvUtil.onAdCallback(ref.get(), "onAdLoaded", adUnitId, adUnit, -999, "",
                                    "price", mRewardVideoAd.getPrice(), "respCode", 0, "respMsg", "success");
                        }

                        @Override
                        public void onAdExposed(NEAdUnionRewardAd neAdUnionRewardAd, String providerType, String adPositionScene) {
                            UniSdkUtils.i(TAG, "return value: onAdExposed");
                            AdvUtil.onAdCallback(ref.get(), "onAdOpened", adUnitId, adUnit, -999, "",
                                    "price", mRewardVideoAd.getPrice(), "respCode", 0, "respMsg", "success");

                        }

                        @Override
                        public void onAdClicked(NEAdUnionRewardAd neAdUnionRewardAd, String providerType, String adPositionScene) {
                            UniSdkUtils.i(TAG, "return value: onAdClicked");
                            AdvUtil.onAdCallback(ref.get(), "onAdClicked", adUnitId, adUnit, -999, "",
                                    "price", mRewardVideoAd.getPrice(), "respCode", 0, "respMsg", "success");
                        }

                        @Override
                        public void onAdRewardVerify(NEAdUnionRewardAd neAdUnionRewardAd, String providerType, String adPositionScene) {
                            UniSdkUtils.i(TAG, "return value: onAdRewardVerify");
                            AdvUtil.onAdCallback(ref.get(), "onAdRewarded", adUnitId, adUnit, -999, "",
                                    "price", mRewardVideoAd.getPrice(), "respCode", 0, "respMsg", "success");
                            // The finish time is recorded on the AdUnit before confirmAdv receives
                            // that same unit.
                            adUnit.markFinishTime();
                            confirmAdv(ref.get().getChannel(), adUnitId, adUnit);
                        }

                        @Override
                        public void onAdClosed(NEAdUnionRewardAd neAdUnionRewardAd, String providerType, String adPositionScene) {
                            UniSdkUtils.i(TAG, "return value: onAdClosed");
                            AdvUtil.onAdCallback(ref.get(), "onAdClosed", adUnitId, adUnit, -999, "",
                                    "price", mRewardVideoAd.getPrice(), "respCode", 0, "respMsg", "success");
                        }
                    });
                }
            } catch (Exception e) {
                UniSdkUtils.e(TAG, "CloudMusicAdImpl.load: " + e.getMessage());
            }
        }

        @Override
        public boolean show(AdUnit adUnit) {
            if ("rewardedVideo".equals(type) && isAdCanShow) {
                isAdCanShow = false;
                UniSdkUtils.i(TAG, "mRewardVideoAd.show");
                try {
                    int showType = 2;
                    // Any orientation other than portrait, including landscape or undefined, keeps
                    // type 2.
                    int orientation = ref.get().myCtx.getResources().getConfiguration().orientation;
                    // default follows the current screen orientation
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        showType = 1;
                    } else {
                        showType = 2;
                    }
                    // Only the strings "1" and "2" override. For example, a landscape device with
                    // style "1" shows type 1, while style "3" or no style keeps the orientation
                    // choice.
                    String style = ref.get().mCachedJsonObj.optString("style");
                    // an explicit "style" overrides the orientation-based type
                    if ("1".equals(style)) {
                        showType = 1;
                    } else if ("2".equals(style)) {
                        showType = 2;
                    }
                    UniSdkUtils.d(TAG, "showType is " + showType);
                    // The stored context is cast to Activity. A non-Activity context throws, and
                    // the catch below only logs it.
                    mRewardVideoAd.show((Activity) ref.get().myCtx, showType);
                } catch (Exception e) {
                    UniSdkUtils.e(TAG, "CloudMusicAdImpl.show: " + e.getMessage());
                }
                return true;
            }
            return false;
        }
    }

    /**
     * These account, order and manager hooks have empty bodies, and the login getters below return
     * null, because this class handles only ad requests.
     */
    public void checkOrder(OrderInfo orderInfo) {

    }

    public void login() {


    }

    public void logout() {


    }

    public void upLoadUserInfo() {


    }

    public void openManager() {


    }

    public String getChannel() {

        return CHANNEL;
    }

    public String getSDKVersion() {

        return VERSION;
    }

    protected String getUniSDKVersion() {
        // Returns the same literal as VERSION, so the two version getters report the same value.
        return "1.2.1";
    }

    public String getLoginUid() {

        return null;
    }

    public String getLoginSession() {

        return null;
    }

    /**
     * Static so the static wrapper can call it. Client-side confirmation runs only when SdkMgr has
     * the CONFIRM_ADVERTISEMENT_IN_CLIENT feature, and its result is only logged.
     */
    private static void confirmAdv(String channel, String placementId, AdUnit adUnit) {
        UniSdkUtils.i(TAG, "to decide if confirm_adv_rw will call or not for " + placementId + "/" + adUnit);
        if (SdkMgr.getInst().hasFeature("CONFIRM_ADVERTISEMENT_IN_CLIENT")) {
            UniSdkUtils.i(TAG, "confirm_adv_rw call");
            AdvUtil.confirmAdv(channel, placementId, adUnit, new AdvGas.AdvGasCallback() {
                @Override
                public void onResult(AdvGas.AdvGasCallbackResult result, String reason) {
                    UniSdkUtils.i(TAG, "onResult:" + result + "/" + reason);
                }
            }, false);
        } else {
            UniSdkUtils.i(TAG, "confirm_adv_rw not call");
        }
    }

    /**
     * Pairs a loaded custom ad with whether the game reported it exposed. customAdOnExposed sets
     * the flag and removeIsOnExposedAd removes flagged entries.
     */
    class NEAdUnionCustomAdImpl {
        public NEAdUnionCustomAd adUnionCustomAd;

        public boolean isOnExposed = false;

        NEAdUnionCustomAdImpl(NEAdUnionCustomAd adUnionCustomAd, boolean isOnExposed) {
            this.adUnionCustomAd = adUnionCustomAd;
            this.isOnExposed = isOnExposed;
        }
    }
}
