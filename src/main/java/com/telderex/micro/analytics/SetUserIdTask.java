/*
 * A Runnable that sets the GrowingIO user ID when run; StatisticsFacade.setUserId queues it on the
 * main executor after checking GrowingGate.
 */
package com.telderex.micro.analytics;

import com.growingio.android.sdk.collection.GrowingIO;

public class SetUserIdTask implements Runnable{
    public final String userId;

    public SetUserIdTask(String userId) {
        this.userId = userId;
    }

    @Override
    public void run() {
        GrowingIO.getInstance().setUserId(userId);
    }
}
