/*
 * Builds Bundles of link-quality figures and sends the game-exit event through EventTrack, reading
 * live values from the channel info held by AppContextHolder.
 */
package com.telderex.micro.stats;

import com.telderex.micro.runtime.AppContextHolder;
import com.telderex.micro.runtime.ChannelInfo;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKeProperties;

public class ExitEventTracker {
    /**
     * Sends "touch_exit_game" with the current link quality. speed_kbps comes from the
     * "downloadRealKbps" property, not from the session figures.
     */
    public static void trackExit() {
        // 出游戏埋点
        ChannelInfo channelInfo = AppContextHolder.getChannelInfo();
        int realKbps = YiKeProperties.getInt("downloadRealKbps");
        EventTrack.event("touch_exit_game",
                buildExitBundle(channelInfo.kbps, channelInfo.rtt, channelInfo.lossRate,
                        realKbps, channelInfo.progress));
    }

    /**
     * Puts each argument under its own key, so the five values map one to one onto bit_kbps,
     * rtt_ms, loss, speed_kbps and percent.
     */
    public static android.os.Bundle buildExitBundle(int bit_kbps, int rtt_ms, int loss, int speed_kbps, int percent) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("bit_kbps", bit_kbps);
        bundle.putInt("rtt_ms", rtt_ms);
        bundle.putInt("loss", loss);
        bundle.putInt("speed_kbps", speed_kbps);
        bundle.putInt("percent", percent);
        return bundle;
    }

    public static android.os.Bundle buildNetworkBundle(int bit_kbps, int loss) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("bit_kbps", bit_kbps);
        // rtt_ms is not a parameter here; it is read from the current channel info at call time.
        bundle.putInt("rtt_ms", AppContextHolder.getChannelInfo().rtt);
        bundle.putInt("loss", loss);
        return bundle;
    }

}
