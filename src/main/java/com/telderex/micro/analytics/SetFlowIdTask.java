/*
 * A Runnable that hands a flow ID to GrowingIO as the people variable flowid;
 * StatisticsFacade.setFlowId posts it to the main executor.
 */
package com.telderex.micro.analytics;

import com.growingio.android.sdk.collection.GrowingIO;

public class SetFlowIdTask implements Runnable{

    public final String flowId;

    public SetFlowIdTask(String flowId) {
        this.flowId = flowId;
    }

    @Override
    public void run() {
        GrowingIO.getInstance().setPeopleVariable("flowid",flowId);
    }
}
