/*
 * Returns the text after the last '/', or the whole path without one; "dir/" gives an empty
 * string.
 */
package com.telderex.utils;

import android.text.TextUtils;

public class StringUtils {

    public static String getName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf('/');
        if (index != -1 && index < path.length()) {
            return path.substring(index + 1);
        } else {
            return path;
        }
    }
}
