/*
 * Turns a Bundle into a single log line, giving each key its value's string form in the order
 * keySet returns the keys.
 */
package app.util;

import android.os.Bundle;

/**
 * A Bundle as log text: {key=value, ...}; "null" for none.
 */
public class BundleFormatter {

    public static String format(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // A length of 1 means only the opening brace is written, so no separator comes before
            // the first pair.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
