/*
 * Changes a ThirdSpeedAdjuster's speed limit based on round-trip-time samples that arrive as
 * Handler messages with what 500 and the RTT in arg1. A three-state machine compares each RTT with
 * multiples of baseRtt. State 1 raises the limit by step while the measured speed keeps up, state
 * 0 holds steady, and state -1 follows a multiplicative cut. Each new limit is floored at minLimit
 * and pushed to the downloader in KB/s, and the result is logged.
 */
package com.telderex.micro.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.util.AppLog;
import app.util.BundleFormatter;

public class RttMessageHandler implements Handler.Callback {
    public final ThirdSpeedAdjuster adjuster;

    public RttMessageHandler(ThirdSpeedAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored but still reported as handled, because the method
        // returns true.
        if (msg.what == 500) {
            ThirdSpeedAdjuster adj = this.adjuster;
            int rtt = msg.arg1;

            int now = adj.limitKbps;
            if (adj.enabled) {
                switch (adj.state) {
                    case 1:
                        // At or above the ultra threshold the limit is scaled by decreaseFactor.
                        // For example, baseRtt 50 with factor 3.0 gives 150; an RTT of 160 with
                        // limit 4000 and factor 0.8 gives 3200 and moves to state -1.
                        if ((float) rtt >= adj.baseRtt * adj.ultraRttFactor) {
                            adj.limitKbps = (int) (adj.decreaseFactor * (float) adj.limitKbps);
                            adj.state = -1;
                            break;
                        } else if ((float) rtt >= adj.baseRtt * adj.highRttFactor) {
                            adj.limitKbps -= adj.step;
                            adj.state = 0;
                            break;
                        } else {
                            // The limit grows only while the downloader's speed is above 90% of
                            // the limit, so a limit that is not being used is not raised further.
                            // A limit of 4000 needs a speed above 3600.
                            float allowCurrentInc = (float) adj.limitKbps * 0.9f;
                            if (allowCurrentInc < (float) adj.connection.speed)
                                adj.limitKbps += adj.step;
                        }
                        break;
                    case 0:
                        // In state 0, an RTT at or above high cuts the limit, an RTT below middle
                        // goes back to growth, and an RTT between the two leaves the limit and
                        // state unchanged.
                        if ((float) rtt >= adj.baseRtt * adj.highRttFactor) {
                            adj.limitKbps = (int) (adj.decreaseFactor * (float) adj.limitKbps);
                            adj.state = -1;
                        } else if ((float) rtt < adj.baseRtt * adj.middleRttFactor) {
                            adj.limitKbps += adj.step;
                            adj.state = 1;
                        }
                        break;
                    case -1:
                        // State -1 keeps cutting on every high RTT and stays in -1 until an RTT
                        // falls below middle.
                        if ((float) rtt >= adj.baseRtt * adj.highRttFactor)
                            adj.limitKbps = (int) (adj.decreaseFactor * (float) adj.limitKbps);
                        else if ((float) rtt < adj.baseRtt * adj.middleRttFactor) {
                            adj.limitKbps += adj.step;
                            adj.state = 1;
                        }
                        break;
                }
                // The floor stops repeated cuts from going under minLimit. Dividing by 8 then
                // turns 3200 Kbps into 400 KBps.
                adj.limitKbps = Math.max(adj.limitKbps, adj.minLimit);
                adj.connection.setSpeed(adj.limitKbps / 8);    // Kbps -> KBps

            }
            // The delta is 0 when the adjuster is disabled, because the limit has not been
            // touched.
            int delta = adj.limitKbps - now;
            Bundle b = new Bundle();
            // TargetKbps and NowKbps are always logged as 0.
            b.putInt("TargetKbps", 0);
            b.putInt("NowKbps", 0);
            b.putInt("LimitKbps", adj.limitKbps);
            b.putInt("RealKbps", adj.connection.speed);
            b.putInt("DeltaKbps", delta);
            b.putInt("nowRTT", rtt);
            b.putInt("baseRTT", (int) adj.baseRtt);
            b.putInt("middleRTT", (int) (adj.baseRtt * adj.middleRttFactor));
            b.putInt("hightRTT", (int) (adj.baseRtt * adj.highRttFactor));
            b.putInt("ultraRTT", (int) (adj.baseRtt * adj.ultraRttFactor));
            b.putInt("takeTime", (int) ((System.currentTimeMillis() - adj.startTimeMs) / 1000L));
            AppLog.d("ThirdSpeedAdjuster", "handleRtt, params = " + BundleFormatter.format(b));
        }
        return true;
    }
}
