/*
 * Adjusts a download speed limit from round-trip-time samples and recent loss rates. onRTT
 * collects each sample and hands it to a HandlerThread named "adjust". startAdjustSpeed creates
 * that thread when the strategy has a nonzero C1. On that thread a three-state machine raises
 * limitKbps by a step, lowers it by a step or multiplies it by shrinkRatio, and passes limitKbps /
 * 8 to the controller through resetStats. A strategy with a fixed speed instead quits the thread
 * and sets that speed once. baseRtt and limitKbps are volatile because the calling thread and the
 * adjust thread both touch them.
 */
package com.telderex.micro.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.telderex.entity.DownloadStrategy;
import com.telderex.micro.downloadapi.DownloadManager;
import com.telderex.utils.RTTWnd;
import com.telderex.utils.StatWnd;

import app.util.AppLog;
import app.util.BundleFormatter;

public class DownloadAdjuster {
    /**
     * Must also be a BaseDownloader, because startAdjustSpeed and the adjust thread cast it to
     * call resetStats.
     */
    public DownloadManager speedController;
    public RTTWnd rttWindow;
    /**
     * The latest loss rates, compared with the lossRate thresholds.
     */
    public RTTWnd shortRttWindow;
    /**
     * Loss rates recorded by RealTimeInfoTask.
     */
    public StatWnd<Integer> lossRates;
    /**
     * An int, so multiplying by shrinkRatio truncates, e.g. 3800 * 0.8 gives 3040.
     */
    public volatile int limitKbps;

    /**
     * Stays -1 until startAdjustSpeed takes the 20-sample average of rttWindow (when the window
     * was still empty then, the first RTT handled takes it); every RTT threshold is a multiple of
     * this value.
     */
    public volatile float baseRtt = -1f;
    /**
     * 1 while the limit may grow, 0 after one step down, -1 after a shrink; only the adjust thread
     * moves it between these.
     */
    public int adjustState;
    /**
     * While false, the adjust thread still reports each RTT but leaves limitKbps and adjustState
     * unchanged.
     */
    public boolean adjusting = true;
    public int stepKbps;
    public float shrinkRatio;
    public float highRttRatio;
    public float middleRttRatio;
    public float ultraRttRatio;
    public int lossRate1Threshold;
    public int lossRate2Threshold;
    public int lossRate3Threshold;
    public SpeedAdjustListener listener;
    public int initSpeed;
    public int minSpeed;
    public long startTimeMillis;

    public DownloadAdjuster(DownloadManager controller, SpeedAdjustListener listener) {
        this.speedController = controller;
        this.listener = listener;

        lossRates = new StatWnd<Integer>(60 * 1000);
        rttWindow = new RTTWnd(100);
        shortRttWindow = new RTTWnd(3);

        // These defaults stay in force until startAdjustSpeed receives a strategy with nonzero C1;
        // limitKbps starts at initSpeed, 3000.
        adjustState = 1;
        stepKbps = 800;
        shrinkRatio = 0.8f;
        highRttRatio = 2f;
        middleRttRatio = 1.6f;
        ultraRttRatio = 3f;
        lossRate2Threshold = 1;
        lossRate3Threshold = 3;
        initSpeed = 3000;
        minSpeed = 3000;
        limitKbps = initSpeed;
    }

    /**
     * Quitting the looper ends the "adjust" thread; later onRTT calls find handler null and send
     * nothing.
     */
    public void stopAdjust() {
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }

        adjusting = false;
    }

    public Handler handler;

    /**
     * One RTT sample with the running total it came with. rttWindow gives baseRtt, so it is filled
     * only until startAdjustSpeed has taken it; shortRttWindow gets the latest loss rate. The
     * sample then goes to the "adjust" thread as message 500.
     */
    public void onRTT(int nowRTT, int totalRTT) {
        if (baseRtt == -1f) {
            rttWindow.add(nowRTT);
        }
        // Only the newest loss rate is copied, and only when lossRates holds any entry.
        int lossCount = lossRates.getRealSize();
        if (lossCount > 0) {
            shortRttWindow.add(lossRates.getItem(lossCount - 1));
        }
        // The field is read once into a local, so a stop that nulls handler between the check and
        // the send cannot cause a NullPointerException.
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(500, nowRTT, totalRTT).sendToTarget();
        }
    }

    public void startAdjustSpeed(DownloadStrategy.Strategy downloadStrategy) {
        AppLog.d("DownloadAdjuster", "startAdjustSpeed strategy=" + downloadStrategy);
        // Recorded even when the strategy is null; takeTime in the reports is measured from here.
        startTimeMillis = System.currentTimeMillis();

        if (downloadStrategy == null) {
            return;
        }

        adjusting = true;
        AppLog.d("DownloadAdjuster", "download strategy: " + downloadStrategy.toString());
        // A fixed speed replaces adaptive control: the adjust thread is quit and the speed goes to
        // resetStats without the division by 8 used elsewhere.
        if (downloadStrategy.getSpeed() != 0) {
            final int speed = downloadStrategy.getSpeed();
            if (handler != null) {
                handler.getLooper().quit();
                handler = null;
            }
            ((BaseDownloader) speedController).resetStats(speed);
            return;
        }

        // With C1 zero and no fixed speed, only adjusting and the start time change.
        if (downloadStrategy.getC1() != 0) {
            stepKbps = downloadStrategy.getC1();
            shrinkRatio = (float) downloadStrategy.getP1();
            middleRttRatio = (float) downloadStrategy.getFactor1();
            highRttRatio = (float) downloadStrategy.getFactor2();
            // ultraRttRatio changes only for factors of magnitude above 0.1, lossRate2Threshold
            // only for positive values and lossRate3Threshold only for values above 3, so a zero
            // in the strategy keeps the default; initSpeed and minSpeed are taken as given.
            if (Math.abs((float) downloadStrategy.getFactor3()) > 0.1f) {
                ultraRttRatio = (float) downloadStrategy.getFactor3();
            }
            if (downloadStrategy.getLossRate1() > 0) {
                downloadStrategy.getLossRate1();
            }
            if (downloadStrategy.getLossRate2() > 0) {
                lossRate2Threshold = downloadStrategy.getLossRate2();
            }
            if (downloadStrategy.getLossRate3() > 3) {
                lossRate3Threshold = downloadStrategy.getLossRate3();
            }
            initSpeed = downloadStrategy.getInitSpeed();
            minSpeed = downloadStrategy.getMinSpeed();

            ((BaseDownloader) speedController).resetStats(initSpeed / 8);
            // rttWindow receives samples only while baseRtt is -1. limitKbps is left untouched
            // here, so the first adjustment starts from its current value.
            baseRtt = rttWindow.getAvg20();
            // The thread is created once and reused by later calls until a stop quits it.
            if (handler == null) {
                HandlerThread handlerThread = new HandlerThread("adjust");
                handlerThread.start();

                handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        int what = msg.what;
                        if (what == 500) {
                            int nowRTT = msg.arg1;
                            int targetKbps = 0;
                            int nowKbps = 0;
                            if (baseRtt == -1f) {
                                // started before any RTT came: the samples since give the base
                                baseRtt = rttWindow.getAvg20();
                            }
                            // The limit before this sample, kept so DeltaKbps shows the change.
                            int limitKbps0 = limitKbps;
                            if (adjusting) {
                                // Example with baseRtt 40 and default ratios: the thresholds are
                                // 64, 80 and 120. In state 1, RTT 90 with max loss 0 is below
                                // ultra but not below high, so the limit drops 3800 to 3000 and
                                // the state becomes 0. A following RTT of 130 is at or above high,
                                // so the limit becomes 2400, is raised to minSpeed 3000, and the
                                // state becomes -1.
                                switch (adjustState) {
                                    case 1:
                                        if (nowRTT >= baseRtt * ultraRttRatio || shortRttWindow.getMaxValue() >= lossRate3Threshold) {
                                            limitKbps *= shrinkRatio;
                                            adjustState = -1;
                                            listener.onSpeedAdjusted();
                                        } else if (nowRTT < baseRtt * highRttRatio && shortRttWindow.getMaxValue() < lossRate2Threshold) {
                                            // A step up needs the real speed above 90% of the
                                            // limit, e.g. above 2700 for a 3000 limit, so an
                                            // unused limit does not keep climbing.
                                            if (limitKbps * 0.9f < speedController.getRealSpeedKbps()) {
                                                limitKbps += stepKbps;
                                            }
                                        } else {
                                            limitKbps -= stepKbps;
                                            adjustState = 0;
                                            listener.onSpeedAdjusted();
                                        }
                                        break;
                                    case 0:
                                        if (nowRTT >= baseRtt * highRttRatio || shortRttWindow.getMaxValue() >= lossRate2Threshold) {
                                            limitKbps *= shrinkRatio;
                                            adjustState = -1;
                                            listener.onSpeedAdjusted();
                                        } else if (nowRTT < baseRtt * middleRttRatio) {
                                            limitKbps += stepKbps;
                                            adjustState = 1;
                                        }
                                        break;
                                    case -1:
                                        if (nowRTT >= baseRtt * highRttRatio || shortRttWindow.getMaxValue() >= lossRate2Threshold) {
                                            limitKbps *= shrinkRatio;
                                            listener.onSpeedAdjusted();
                                        } else if (nowRTT < baseRtt * middleRttRatio) {
                                            limitKbps += stepKbps;
                                            adjustState = 1;
                                        }
                                        break;
                                }

                                // minSpeed floors the limit after every adjustment, and the
                                // controller gets it integer-divided by 8, e.g. 3000 gives 375.
                                limitKbps = Math.max(limitKbps, minSpeed);
                                ((BaseDownloader) speedController).resetStats(limitKbps / 8);
                            }

                            int deltaKbps = limitKbps - limitKbps0;
                            Bundle bundle = new Bundle();
                            bundle.putInt("TargetKbps", targetKbps);
                            bundle.putInt("NowKbps", nowKbps);
                            bundle.putInt("LimitKbps", limitKbps);
                            bundle.putInt("RealKbps", speedController.getRealSpeedKbps());
                            bundle.putInt("DeltaKbps", deltaKbps);
                            bundle.putInt("nowRTT", nowRTT);
                            bundle.putInt("baseRTT", (int)baseRtt);
                            bundle.putInt("middleRTT", (int)(baseRtt* middleRttRatio));
                            bundle.putInt("hightRTT", (int)(baseRtt* highRttRatio));
                            bundle.putInt("ultraRTT", (int)(baseRtt* ultraRttRatio));
                            // Whole seconds since startAdjustSpeed.
                            bundle.putInt("takeTime", (int) ((System.currentTimeMillis() - startTimeMillis) / 1000));

                            AppLog.d("DownloadAdjuster", "handleRtt, params = " + BundleFormatter.format(bundle));
                            // Every sample yields a report whether or not adjusting is on;
                            // listener is called without a null check here and in the states
                            // above.
                            listener.onRttReport(bundle);
                        }

                        return true;
                    }
                });
            }
        }
    }

    /**
     * Like stopAdjust, but it also calls onAdjustStopped, so listener must be non-null.
     */
    public void stopAdjustAndNotify() {
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }

        listener.onAdjustStopped();
        adjusting = false;
    }

    public interface SpeedAdjustListener {
        public void onSpeedAdjusted();
        public void onRttReport(Bundle bundle);
        public void onAdjustStopped();
    }
}
