/*
 * Static wrappers over PackageManager, Settings, WindowManager and InputMethodManager for the
 * screens, plus a random alphanumeric generator backed by one shared SecureRandom. Package
 * look-ups that can miss return null or false instead of throwing.
 */
package com.telderex.micro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.security.SecureRandom;

/**
 * Device and app look-ups of the screens: meta-data, the overlay permission, installed apps, the
 * window size and the soft keyboard.
 */
public class SystemUtils {
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One shared instance; SecureRandom is thread-safe, so concurrent createRandomText calls need
     * no lock.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The application's meta-data value as text; null when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing bundle and a missing key both give null. Non-string values pass through
            // String.valueOf, so an integer 5 comes back as "5".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // Reports the grant as it stands now, so callers check again when the settings page
        // returns.
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user lets this app draw over others. */
    public static void toOverlayPermission(Activity activity, int requestCode) {
        // The package: URI opens this app's own entry rather than the full list. The result
        // arrives in the activity's onActivityResult with requestCode.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        // Null or empty names are rejected up front, so getPackageInfo is never asked about them.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flags 0 asks only for basic info; the call matters only for whether it throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** length random letters and digits. */
    public static String createRandomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently from the 62 symbols. A length of 0 gives "",
            // and a negative length throws from the StringBuilder constructor.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** Size of the window's display. */
    public static DisplayMetrics getWindowDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static void showSoftInput(Context context, View view) {
        // Focus comes first so the keyboard has a target view; SHOW_IMPLICIT marks the request as
        // not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached. Flag 0 hides the
            // keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
