package com.telderex.micro.runtime;

import android.content.Context;

import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeManager;

/**
 * Keeps the one game session of the process, made by YiKeManager.createYiKeInstance.
 */
public class YiKeFactory {
    private static YiKe instance;

    /** Makes a new session and keeps it in place of any earlier one. */
    public static synchronized YiKe create(Context context) {
        instance = YiKeManager.createYiKeInstance(context);
        return instance;
    }

    /** The kept session, made first when there is none. */
    public static synchronized YiKe getInstance(Context context) {
        if (instance == null) {
            instance = YiKeManager.createYiKeInstance(context);
        }
        return instance;
    }

    /** Whether yiKe is the session kept here. */
    public static synchronized boolean keeps(YiKe yiKe) {
        return yiKe != null && yiKe == instance;
    }

    /** Releases the kept session and forgets it. */
    public static synchronized void release() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /** Forgets the kept session; the caller releases it itself. */
    public static synchronized void reset() {
        instance = null;
    }
}
