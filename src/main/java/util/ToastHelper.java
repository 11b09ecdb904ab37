package util;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast of a string resource.
 */
public class ToastHelper {

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
