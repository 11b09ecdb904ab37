/*
 * Checks once by reflection whether the GrowingIO class is present and caches the answer in state.
 * People-variable writes are posted to the main executor only when the class is present.
 */
package com.telderex.micro.analytics;

import com.growingio.android.sdk.collection.GrowingIO;

import app.util.AppExecutors;

public class GrowingGate {
    /**
     * Uses the same encoding as AnalyticsGate.state: 0 is unchecked, 1 is present and 2 is absent.
     */
    public static int state;

    public static void setPeopleVariable(final String key, final String value) {
        if (isGrowingAvailable()) {
            // The SDK call is deferred to the main executor, so it runs after this method returns
            // rather than on the caller's thread.
            AppExecutors.getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GrowingIO.getInstance().setPeopleVariable(key, value);
                }
            });
        }
    }

    /**
     * 检查GrowingIO SDK是否加入到当前项目中。
     *
     * @return 是否加入。
     */
    public static boolean isGrowingAvailable() {
        // The lookup runs only while state is 0. Either outcome stores 1 or 2, so later calls
        // return straight from the cached value.
        if (state == 0) {
            try {
                Class.forName("com.growingio.android.sdk.collection.GrowingIO");
            } catch (ClassNotFoundException e) {
                state = 2;
                return false;
            }
            state = 1;
        }
        return state == 1;
    }
}
