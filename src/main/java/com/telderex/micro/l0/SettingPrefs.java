package com.telderex.micro.l0;

import android.content.SharedPreferences;

/**
 * 设置配置
 */
public class SettingPrefs {

    public SharedPreferences prefs;
    public boolean networkShowEnable;
    // 视频清晰度
    public int videoLevel;

    /**
     * Only keeps the prefs handle; networkShowEnable and videoLevel stay false and 0 until
     * assigned directly.
     */
    public SettingPrefs(SharedPreferences prefs) {

        this.prefs = prefs;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public boolean getNetworkShowEnable() {
        return networkShowEnable;
    }

    @Override
    public String toString() {
        // prefs is left out of the text.
        return "SettingPrefs{" +
                "networkShowEnable=" + networkShowEnable +
                ", videoLevel=" + videoLevel +
                '}';
    }
}
