/*
 * Keeps a window of RTT and FPS samples and, once an enabled condition with rule OR is set, judges
 * after each sample whether the network is weak. recordSample stores the sample, runs the FPS and
 * RTT checks over the newest samples, and once lag has lasted past the condition's duration and
 * frequency it posts a WeakNetNotifier to the main executor and resets its counters.
 * LoadConfigTask sets the condition; until then samples are only stored.
 */
package com.telderex.micro.gamestart;

import app.util.AppExecutors;
import app.util.AppLog;

import com.telderex.entity.WeakNetCondition;
import com.telderex.utils.StatWnd;

import java.util.List;

public class WeakNetDetector
{
	public static class RttSample
	{
		public RttSample(int r, int t, int f)
		{
			rtt = r;
			fps = f;
			totalRtt = t;
		}

		public int rtt;

		public int totalRtt;

		public int fps;
	}

	public interface WeakNetHost
	{
	}

	/**
	 * Created with size 60; the checks read the newest entries from getItems, using durations
	 * divided by 1000 as sample counts.
	 */
	public StatWnd<RttSample> samples = new StatWnd<>( 60 );

	public WeakNetCondition condition;

	public WeakNetHost host;

	/**
	 * 0 means no lag run is in progress; set on the first weak sample and reset when a
	 * notification fires or a sample is not weak.
	 */
	public long lagStartMs;

	public int lagCount;

	public WeakNetDetector(WeakNetHost host)
	{
		this.host = host;
	}

	public void recordSample(int nowRTT, int totalRTT, int nowFps)
	{
		AppLog.d("WeakNetDetector", "invoke: nowRTT = " + nowRTT + ", totalRTT = " + totalRTT + ", nowFps = " + nowFps);
		samples.add(new RttSample(nowRTT, totalRTT, nowFps));
		if ( condition != null && condition.isEnable() ) {
			boolean isFpsLag = isFPSLaggingExt();
			boolean isRTTLag = isRttLagging();
			String rule = condition.getRule();
			// Rules other than OR still evaluate both checks but never touch the lag counters, so
			// they never notify.
			if (rule.equalsIgnoreCase("OR")) {
				boolean isWeakNet = isFpsLag || isRTTLag;
				AppLog.d("WeakNetDetector", "triggerWeakNet2: isFpsLag = " + isFpsLag + ", isRTTLag = " + isRTTLag);
				if (isWeakNet) {
					if (lagStartMs == 0) {
						lagStartMs = System.currentTimeMillis();
					}
					lagCount++;
					// Both thresholds must be positive to notify: with duration 5000 and frequency
					// 3, the first weak sample arriving more than 5000 ms after the run began
					// fires, provided at least 3 weak samples were counted.
					if (condition.getDurationMs() > 0 && condition.getFrequency() > 0) {
						long costMs = System.currentTimeMillis() - lagStartMs;
						if (costMs > condition.getDurationMs() && lagCount >= condition.getFrequency()) {
							AppExecutors.getMainExecutor().execute(new WeakNetNotifier(this));
							lagCount = 0;
							lagStartMs = 0;
						}
					}
				} else {
					lagStartMs = 0;
					lagCount = 0;
				}
			}
		}
	}

	private boolean isFPSLaggingExt() {
		// Lag means each of the newest fpsDurationMs/1000 samples is at or below minFps, so 3000
		// ms with min 20 checks the last 3 samples; fewer samples than that means no lag.
		int fpsDuration = condition.getFpsDurationMs()/1000;
		List<RttSample> items = samples.getItems();
		if (items.size() >= fpsDuration) {
			for (int i = items.size() - 1; i >= items.size() - fpsDuration; i--) {
				if (items.get(i).fps > condition.getMinFps()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}


	public final boolean isRttLagging()
	{
		final int rttDuration = condition.getRTTDurationMs()/1000;
		List<RttSample> items = samples.getItems();
		if ( items.size() >= rttDuration )
		{
			// Needs at least 6 samples; if the newest 6 all carry the same totalRtt, that alone
			// counts as lag.
			if ( items.size() < 6 )
			{
				return false;
			}
			boolean allRttConsitent = true;
			int lastTotalRTT = 0;
			for ( int i = items.size() - 1; i >= items.size() - 6; i-- )
			{
				RttSample currentSample = items.get( i );
				if ( lastTotalRTT == 0 )
				{
					lastTotalRTT = currentSample.totalRtt;
				}

				if ( lastTotalRTT != currentSample.totalRtt )
				{
					allRttConsitent = false;
					break;
				}
			}
			if ( allRttConsitent )
			{
				return true;
			}
			// Otherwise each of the newest RTTDurationMs/1000 samples must have rtt of at least
			// RTTMax, so 10000 ms checks the last 10.
			for ( int i = items.size() - 1; i >= items.size() - rttDuration; i-- )
			{
				if ( items.get( i ).rtt < condition.getRTTMax() )
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
