/*
 * Holds two process-wide volatile flags that other code sets and reads.
 */
package com.telderex.utils;

public class YiKeUtil {

    /**
     * 前台/后台标识
     */
    public static volatile boolean isBackstage = false;

    /**
     * 应用彻底退出
     */
    public static volatile boolean isGoClear = false;

}
