/*
 * Holds two viewer settings, whether network info is shown and a video level, and moves them to
 * and from shared preferences under network_state_setting and video_level_setting. The fields
 * start at false and 0 and are set directly; the constructor only keeps the preferences.
 */
package com.telderex.micro.launch;

import android.content.SharedPreferences;

/**
 * 设置配置
 */
public class SettingPrefs {

    public SharedPreferences prefs;
    public boolean networkShowEnable;
    // 视频清晰度
    public int videoLevel;

    public SettingPrefs(SharedPreferences prefs) {

        this.prefs = prefs;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public boolean getNetworkShowEnable() {
        return networkShowEnable;
    }

    /**
     * Two nulls count as equal and a single null as unequal. The prefs field is ignored.
     */
    public static boolean equals(SettingPrefs a, SettingPrefs b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.networkShowEnable == b.networkShowEnable && a.videoLevel == b.videoLevel;
    }

    /**
     * Compares with the stored values, read with GameActivity's defaults (off, level 1).
     */
    public static boolean equals(SettingPrefs settings, SharedPreferences prefs) {
        // A new instance (false, level 0) does not match empty prefs, which read as level 1. A
        // null settings throws NullPointerException.
        return settings.networkShowEnable == prefs.getBoolean("network_state_setting", false)
                && settings.videoLevel == prefs.getInt("video_level_setting", 1);
    }

    public static void writeSettingPrefs(SharedPreferences prefs, SettingPrefs settings) {
        // apply() updates memory at once and writes to disk later, and it returns no success flag.
        prefs.edit().putBoolean("network_state_setting", settings.networkShowEnable)
                .putInt("video_level_setting", settings.videoLevel).apply();
    }

    @Override
    public String toString() {
        return "SettingPrefs{" +
                "networkShowEnable=" + networkShowEnable +
                ", videoLevel=" + videoLevel +
                '}';
    }
}
