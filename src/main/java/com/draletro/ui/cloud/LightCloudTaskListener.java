/*
 * Routes an incoming cloud task, identified by an integer code, to the ICloudTask registered for
 * that code. The constructor registers a download handler under 2 and an upload handler under 3.
 * Each call binds the handler to this activity with with() before onWork gets the bundle.
 */
package com.draletro.ui.cloud;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.ui.util.LightUtils;
import com.draletro.ui.image.DownloadImageTask;
import com.draletro.ui.image.UploadImageTask;
import com.draletro.ui.interfaces.ICloudTask;

import java.util.HashMap;

public class LightCloudTaskListener implements OnCloudTaskListener {
    public final Activity activity;

    public final HashMap<Integer, ICloudTask> tasks = new HashMap<>();

    public LightCloudTaskListener(Activity activity) {
        this.activity = activity;
        // 2: download image, 3: upload image
        tasks.put(2, new DownloadImageTask());
        tasks.put(3, new UploadImageTask());
    }

    @Override
    public void onTaskReceive(int extra, Bundle args) {
        VIULogger.water(Log.DEBUG, "LightCloudTaskListener", "onTaskReceive: " + extra);
        // Tasks arriving when the activity is not valid are dropped, and codes with no handler
        // fall through the null check.
        if (!LightUtils.isActivityValid(activity)) return;
        ICloudTask t = tasks.get(extra);
        if (t != null) {
            t.with(activity);
            t.onWork(args);
        }
    }
}
