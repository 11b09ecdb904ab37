package com.telderex.micro.loading;

import android.content.Context;

import com.telderex.micro.l.ThemeColor;

/**
 * The look of the loading screen that the host sets: its background and theme colour.
 */
public class LoadingStyle {
    /** Background resource of the loading layout; 0 keeps the layout's own. */
    public static int loadingBackgroundRes;
    /** Theme colour from the host or the feature config; 0 means unset. */
    public static int themeColor;

    public static int getThemeColor(Context context) {
        return themeColor != 0 ? themeColor : ThemeColor.getThemeColor(context);
    }

    public static int getLoadingColor(Context context) {
        return getThemeColor(context);
    }

    public static int getProgressColor(Context context) {
        return getThemeColor(context);
    }
}
