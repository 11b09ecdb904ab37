/*
 * Process-wide singleton that wraps the SDK messenger and fans each incoming message out to the
 * registered listeners. init must run before messages flow: it obtains the SDK messenger and
 * registers the internal dispatcher. release clears the listeners, releases and drops the SDK
 * messenger, and blocks further sends. A later init clears the releasing flag again.
 */
package com.telderex.micro.message;

import android.content.Context;

import app.util.AppLog;
import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeManager;
import com.telderex.sdk.YiKeMessenger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MicroMessenger {

    private static final String TAG = "MicroMessenger";
    /**
     * volatile is required for the double-checked locking in getInstance.
     */
    private static volatile MicroMessenger sInstance;
    private volatile YiKeMessenger mYiKeMessenger;
    private Context appContext;
    private final List<OnMessageListener> mListeners = new ArrayList<>();
    private final AtomicBoolean mIsReleasing = new AtomicBoolean(false);
    private OnMessageListener mPrimaryMessageListener;

    private OnMessageListener mOnMessageListener = new OnMessageListener() {
        @Override
        public void onMessage(String mid, String payload) {
            AppLog.d(TAG, "onMessage: mid=" + mid + ", payload=" + payload);
            // Listeners are copied under the lock and called outside it. This lets a listener add
            // or remove listeners during dispatch without a concurrent modification, and the lock
            // is not held during the callbacks.
            List<OnMessageListener> listeners = new ArrayList<>();
            synchronized (mListeners) {
                copy(listeners, mListeners);
            }
            for (OnMessageListener listener : listeners) {
                listener.onMessage(mid, payload);
            }
        }
    };

    private MicroMessenger() {
    }

    /**
     * Appends src to dest in index order, and dest keeps its existing contents.
     */
    public static <T> void copy(List<? super T> dest, List<? extends T> src) {
        for (int i = 0; i < src.size(); ++i) {
            dest.add(src.get(i));
        }
    }

    public static MicroMessenger getInstance() {
        if (sInstance == null) {
            synchronized (MicroMessenger.class) {
                if (sInstance == null) {
                    sInstance = new MicroMessenger();
                }
            }
        }
        return sInstance;
    }

    public void addMessageListener(OnMessageListener listener) {
        synchronized (mListeners) {
            // Duplicates are allowed, so a listener added twice is called twice for each message.
            mListeners.add(listener);
        }
    }

    public void init(Context context) {
        // Only the first call after construction or after release does anything. Repeated calls
        // keep the existing messenger.
        if (mYiKeMessenger == null) {
            appContext = context.getApplicationContext();
            mYiKeMessenger = YiKeManager.getYiKeMessenger();
            mYiKeMessenger.init(appContext, mOnMessageListener);
            mIsReleasing.set(false);
        }
    }

    public void release() {
        // compareAndSet lets only the first release after init do the work. Later calls do nothing
        // until init resets the flag.
        if (mIsReleasing.compareAndSet(false, true)) {
            synchronized (mListeners) {
                mListeners.clear();
            }
            if (mYiKeMessenger != null) {
                mYiKeMessenger.release();
                mYiKeMessenger = null;
            }
        }
    }

    public void removeMessageListener(OnMessageListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void sendMessage(String mid, SendListener listener) {
        // The volatile field is read once into a local, so a concurrent release cannot null it
        // between the check and the call. Messages are dropped while releasing or before init.
        YiKeMessenger messenger = mYiKeMessenger;
        if (!mIsReleasing.get() && messenger != null) {
            messenger.sendMessage(mid, listener);
        }
    }

    public void setPrimaryMessageListener(OnMessageListener primaryMessageListener) {
        mPrimaryMessageListener = primaryMessageListener;
    }
}
