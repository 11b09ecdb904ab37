/*
 * Callbacks PeriodicTimer makes on its thread, passing the current time.
 */
package com.draletro.core.datareport.qualityReport.helper;

public interface TimerListener {
    void onStart(long scheduledTimeMs);

    void onTick(long scheduledTimeMs);
}
