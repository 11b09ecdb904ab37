package com.telderex.micro.tips;

/**
 * Settings of the pre-download tips shown when the game screen appears (launch.GamePresenter).
 */
public class JoinTipsConfig {

    /**
     * On Wi-Fi the join tips are shown only when this is set; it is off unless the host app sets it.
     */
    public static boolean showWifiTips;
}
