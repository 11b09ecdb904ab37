package com.telderex.utils;

public class FastClickUtils {

    private static long lastTime;
    private static final int ANTI_SHAKE = 800;

    /**
     * 判断是否为快速点击，或者滑动操作的抗抖动。
     * 
     * @return {@code true} if more than {@link #ANTI_SHAKE} ms have passed since the last accepted action, else {@code false} .
     */
    public static boolean antiShake() {
        // The gap must exceed 800 ms. A rejected call leaves lastTime unchanged, so steady tapping
        // still passes once per 800 ms.
        if (System.currentTimeMillis() - lastTime > ANTI_SHAKE) {
            lastTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

}
