/*
 * Resolves the theme color in three steps: the static cache if set, then a color stored as a
 * decimal string in private preferences, then the color resource.
 */
package com.telderex.micro.l;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telderex.micro.R;

public class ThemeColor {

    public static int cachedColor;

    public static int getThemeColor(Context context) {
        // Zero counts as not cached. This method never writes the cache itself.
        if (cachedColor != 0) {
            return cachedColor;
        }
        int themeColor = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("micro_app_prefs",
                Context.MODE_PRIVATE);
        String strColor = sharedPreferences.getString("themeColor", "");
        if (!TextUtils.isEmpty(strColor)) {
            // A non-numeric stored string throws NumberFormatException here.
            themeColor = Integer.parseInt(strColor);
        }
        // A stored value of 0 falls through to the resource default.
        if (themeColor != 0) {
            return themeColor;
        }
        int themeColorDefault = R.color.common_theme_color;
        return context.getResources().getColor(themeColorDefault);
    }
}
