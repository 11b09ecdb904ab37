/*
 * Watches a video decoder for stalls from two signals and reports each stall through VRtcContext
 * as a decoder-block event. Callers count frames sent in (decodeInput) and frames rendered out
 * (outputRender). A background handler thread turns those counts into per-second rates once a
 * second and reports code 2 when input keeps arriving but nothing is decoded. Separately,
 * dequeueInputError reports code 1 when five input errors fall within a minute. The calls need
 * this order: initDecoder creates the thread, the first decodeInput starts the once-a-second
 * chain, and release ends it.
 */
package io.welvilio.vr;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import io.welvilio.VRtcContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DecoderMonitor {

    private static final String TAG = "DecoderMonitor";

    /**
     * MSG_INIT sets a new baseline and MSG_PERIOD takes a rate sample; both go on to schedule the
     * next MSG_PERIOD.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_PERIOD = 2;

    /**
     * Incremented on the callers' threads and read on the handler thread, hence volatile.
     */
    private volatile int mFramesReceived;
    private volatile int mFramesDecoded;

    /**
     * Counter values and time at the previous sample, touched only on the handler thread, used to
     * turn counts into rates.
     */
    private int mLastReceived;
    private int mLastDecoded;

    private long mLastStatMs;
    /**
     * Cleared by initDecoder, so the next decodeInput sends MSG_INIT again and resets the
     * baseline.
     */
    private boolean mIsStarted = false;

    /**
     * Fixed-capacity sliding window: once full, each add drops the oldest item, so with limit 3,
     * adding 1,2,3,4 leaves [2,3,4]. Index 0 is always the oldest. It has no locking, so it is
     * meant for one thread at a time.
     */
    public static class StatWnd<E> implements Iterable<E> {

        private List<E> mItems;
        private int mLimitSize;

        public StatWnd(int limit) {
            mLimitSize = limit;
            mItems = new ArrayList<>();
        }

        public void add(E val) {
            // Removing only one item is enough because the size never goes past the limit; a limit
            // of 0 would call remove(0) on an empty list, so the limit must be positive.
            if (mItems.size() == mLimitSize) {
                mItems.remove(0);
            }
            mItems.add(val);
        }

        public E getItem(int index) {
            return mItems.get(index);
        }

        public int getLimitSize() {
            return mLimitSize;
        }

        public int getRealSize() {
            return mItems.size();
        }

        @NonNull
        @Override
        public Iterator<E> iterator() {
            return mItems.iterator();
        }

        @Override
        public String toString() {
            return "Wnd{" +
                    "items=" + mItems +
                    '}';
        }

    }

    /**
     * Runs on its own thread. It is null until initDecoder and null again after release, which is
     * how the periodic chain learns to stop.
     */
    private Handler mPeriodHandler;

    /** 최근 收到的 frame の个数统计 */
    private StatWnd<Integer> mFramesReceiveWnd = new StatWnd<>(10);

    /**
     * Decode rates keep five one-second samples, against ten for receive rates, so a stall shows
     * after five silent seconds during ten busy ones.
     */
    private StatWnd<Integer> mFramesDecodeWnd = new StatWnd<>(5);

    /** 最近入参 error（Dequeue 失败）の时间戳 */
    private StatWnd<Long> mDequeueErrorWnd = new StatWnd<>(5);

    /** 最近入参 errorCode */
    private StatWnd<Integer> mInputErrorCodeWnd = new StatWnd<>(5);

    /** 一段时间内， フレーム数统计都非 0 */
    public static boolean isNoZero(StatWnd<Integer> wnd) {
        // Counts the items because a window that is not yet full must not count as a full run:
        // with limit 10 and only 9 positive samples the result is false.
        int n = 0;
        boolean noZero = true;

        for (int val : wnd) {
            if (val == 0) {
                noZero = false;
            }
            n++;
        }

        return noZero && wnd.getLimitSize() == n;
    }

    /** 一段时间内， フレーム数统计都为 0 */
    public static boolean isZero(StatWnd<Integer> wnd) {
        // Any value that is not positive counts as zero here. As in isNoZero, the window must be
        // full before this can return true.
        int n = 0;
        boolean zero = true;

        for (int val : wnd) {
            if (val > 0) {
                zero = false;
            }
            n++;
        }

        return zero && wnd.getLimitSize() == n;
    }

    private boolean mIsLog = false;

    /**
     * Repeated calls reuse the first handler thread and only reset the started flag, so the rate
     * baseline is set again on the next frame.
     */
    public void initDecoder(int width, int height) {
        if (mIsLog) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "initDecoder: width=" + width + ", height=" + height);
        }

        mIsStarted = false;

        if (mPeriodHandler == null) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            mPeriodHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    // MSG_INIT and MSG_PERIOD both fall through to the scheduling code after the
                    // switch, so MSG_INIT starts the chain.
                    switch (msg.what) {
                        case MSG_INIT:
                            // Takes a baseline so that frames counted before this point are left
                            // out of the first rate sample.
                            mLastReceived = mFramesReceived;
                            mLastDecoded = mFramesDecoded;
                            mLastStatMs = SystemClock.elapsedRealtime();
                            break;

                        case MSG_PERIOD:
                            // 每秒收到とデコード出力を确认する
                            long nowMs = SystemClock.elapsedRealtime();
                            int received = mFramesReceived;
                            int decoded = mFramesDecoded;

                            long duration = nowMs - mLastStatMs;
                            // Two samples in the same millisecond would divide by zero, so such a
                            // sample is skipped and the baseline stays as it was.
                            if (duration > 0) {
                                // Integer rate per second: 45 new frames over 1500 ms gives
                                // 45*1000/1500 = 30; the division truncates, so 29 frames over
                                // 1000 ms gives 29.
                                int receiveFps = (int) ((received - mLastReceived) * 1000 / duration);
                                int decodeFps = (int) ((decoded - mLastDecoded) * 1000 / duration);

                                mFramesReceiveWnd.add(receiveFps);
                                mFramesDecodeWnd.add(decodeFps);

                                // The baseline moves only after a valid sample, so the next rate
                                // covers just the following interval.
                                mLastReceived = received;
                                mLastDecoded = decoded;
                                mLastStatMs = nowMs;

                                /* 入力フレームあるが, Decode Out なし */
                                if (isNoZero(mFramesReceiveWnd) && isZero(mFramesDecodeWnd)) {
                                    // Code 2 means each of the last ten receive rates is positive
                                    // and each of the last five decode rates is zero; the report
                                    // repeats every second while both stay true.
                                    Bundle data = new Bundle();
                                    data.putInt("code", 2);
                                    data.putString("data", "Rev:" + mFramesReceiveWnd.toString() + ", Dec:" + mFramesDecodeWnd.toString());
                                    VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODER_BLOCK, data);

                                }
                            }
                            break;

                        // An unknown message returns early and never schedules MSG_PERIOD, so it
                        // cannot start a second chain.
                        default:
                            return true;
                    }

                    // The handler is null after release, and that ends the once-a-second chain.
                    // Any pending MSG_PERIOD is dropped first so that only one chain runs.
                    Handler handler = mPeriodHandler;
                    if (handler != null) {
                        handler.removeMessages(MSG_PERIOD);
                        handler.sendEmptyMessageDelayed(MSG_PERIOD, 1000);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Counts one frame sent to the decoder. Without a prior initDecoder the handler is null, so
     * frames are counted but no rate is ever sampled.
     */
    public void decodeInput(boolean isKeyFrame) {
        if (mIsLog) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "decodeInput isKeyFrame=" + isKeyFrame);
        }

        if (!mIsStarted) {
            mIsStarted = true;
            if (mPeriodHandler != null) {
                mPeriodHandler.sendEmptyMessage(MSG_INIT);
            }
        }

        // Each call adds one to the receive count that the next MSG_PERIOD turns into a rate.
        mFramesReceived++;
    }

    /**
     * Runs on the caller's thread, not the handler thread. It records when an input error happened
     * and its code, in two parallel five-slot windows.
     */
    public void dequeueInputError(int errorCode) {
        if (mIsLog) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "dequeueInputError errorCode=" + errorCode);
        }

        mDequeueErrorWnd.add(SystemClock.elapsedRealtime());
        mInputErrorCodeWnd.add(errorCode);

        // Nothing is checked until five errors have been recorded. After that every new error
        // checks the latest five again, so errors coming steadily can be reported once per error.
        if (mDequeueErrorWnd.getLimitSize() == mDequeueErrorWnd.getRealSize()) {
            // 累积 5 個内輸入 errorCode 的时间:  若満足条件, 上报
            Long item0 = mDequeueErrorWnd.getItem(0);
            // The window is full here, so index limit minus 1 is the newest timestamp and index 0
            // the oldest of the five.
            Long last = mDequeueErrorWnd.getItem(mDequeueErrorWnd.getLimitSize() - 1);
            // Reports when the five errors span under a minute: errors at 0, 10, 20, 30 and 59
            // seconds span 59000 ms, which qualifies.
            if (last - item0 < 60000) {

                int code = 1;
                Bundle data = new Bundle();
                data.putInt("code", code);
                data.putString("data", mInputErrorCodeWnd.toString() + mDequeueErrorWnd.toString());

                VRtcContext.eventReport(VRtcContext.VRTCEngineEvent.EVENT_DECODER_BLOCK, data);

                VRtcContext.logWrite(TAG, Log.ERROR, "WebRTC Decoder Maybe blocked，" + "Code" + "=" + code + ", reason=" + mInputErrorCodeWnd.toString());
            }
        }
    }

    /**
     * Only logs. It changes no counter, so texture frames have no effect on stall detection.
     */
    public void onTextureFrame() {
        if (mIsLog) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "onTextureFrame");
        }
    }

    /**
     * Counts one rendered output; this count is the one the decode rate is taken from.
     */
    public void outputRender() {
        mFramesDecoded++;

        if (mIsLog) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "outputRender");
        }
    }

    /**
     * Windows and counters are kept as they are; a later initDecoder creates a new thread.
     */
    public void release() {
        if (mIsLog) {
            VRtcContext.logWrite(TAG, Log.DEBUG, "release");
        }

        // Pending samples are removed first. Setting the field to null makes a sample already
        // running skip scheduling the next one. quitSafely still lets messages already due be
        // handled.
        if (mPeriodHandler != null) {
            mPeriodHandler.removeMessages(MSG_PERIOD);
            mPeriodHandler.getLooper().quitSafely();
            mPeriodHandler = null;
        }
    }

}
