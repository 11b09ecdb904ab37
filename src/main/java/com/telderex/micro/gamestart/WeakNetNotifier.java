/*
 * Runs on the main executor when WeakNetDetector sees sustained lag, and sends status 2586 with a
 * message Bundle and false through the presenter's callbackHelper.
 */
package com.telderex.micro.gamestart;

import android.os.Bundle;

import app.util.AppLog;

public class WeakNetNotifier implements Runnable{
    public final WeakNetDetector detector;

    public WeakNetNotifier(WeakNetDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        // The detector's host must be a WeakNetCallback, or this cast throws.
        GamePresenter.WeakNetCallback callback = (GamePresenter.WeakNetCallback) detector.host;
        AppLog.d("YiKeMVP_Presenter", "WeakNetDetector onWeakNet");
        CallbackHelper callbackHelper = callback.presenter.callbackHelper;
        Bundle bundle = new Bundle();
        bundle.putString("message", "当前网络较差");
        callbackHelper.onStatus(2586, 0, false, bundle);
    }
}
