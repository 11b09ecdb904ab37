/*
 * Reschedules AliPayAdapter.queryAliPayStatus 25 s after every refreshTimer send completes,
 * successful or not, which forms the repeating timer.
 */
package com.telderex.micro.pay;

import com.telderex.sdk.SendListener;

public class RefreshTimerListener implements SendListener {
    @Override
    public void onResult(boolean send, String message) {
        if (AliPayAdapter.payHandler!=null){
            // Removing first keeps at most one pending copy of the runnable queued.
            AliPayAdapter.payHandler.removeCallbacks(AliPayAdapter.queryAliPayStatus);
            AliPayAdapter.payHandler.postDelayed(AliPayAdapter.queryAliPayStatus, 25_000L);
        }
    }
}
