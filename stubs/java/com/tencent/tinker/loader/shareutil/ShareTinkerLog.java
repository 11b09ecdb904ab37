package com.tencent.tinker.loader.shareutil;

import android.util.Log;

/**
 * Stand-in for Tinker's ShareTinkerLog (not the real thing): writes to android.util.Log.
 */
public class ShareTinkerLog {
    public static void i(String tag, String format, Object... args) {
        Log.i(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
