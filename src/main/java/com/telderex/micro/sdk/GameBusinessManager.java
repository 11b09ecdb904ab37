package com.telderex.micro.sdk;

import android.content.Context;

/**
 * The constructor ignores context and keeps no state.
 */
public class GameBusinessManager {

    /**
     * 构造实例。
     *
     * @param context {@link Context} 对象。
     */
    public GameBusinessManager(Context context) {
    }
}
