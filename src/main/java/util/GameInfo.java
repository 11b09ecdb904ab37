package util;

import android.content.Context;

/**
 * The host app as the statistics name it.
 */
public class GameInfo {

    /** The app's label. */
    public static String getGameName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
