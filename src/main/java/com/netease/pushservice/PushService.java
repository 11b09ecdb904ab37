/*
 * A Service whose only override is onBind, which returns null, so clients binding to it get no
 * interface.
 */
package com.netease.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class PushService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
