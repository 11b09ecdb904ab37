/*
 * Gives cloud tasks a default for ICloudTask: with stores the activity for the task and for
 * LightUtils, while onActivityResult and sendFileData return false, so nothing is consumed unless
 * a subclass overrides them.
 */
package com.draletro.ui.interfaces.adapter;

import android.app.Activity;
import android.content.Intent;

import com.draletro.play.api.ActionType;
import com.draletro.ui.interfaces.ICloudTask;
import com.draletro.ui.util.LightUtils;

/** Base of the cloud tasks: holds the activity, answers a permission request and ignores results. */
public abstract class CloudTaskAdapter implements ICloudTask {
    public final String TAG = getClass().getSimpleName();
    public Activity mActivity;

    @Override
    public void with(Activity activity) {
        mActivity = activity;
        // Points LightUtils' lookups at this activity; they use fallbackContext only while this is
        // null.
        LightUtils.context = activity;
    }

    public abstract void grand(String[] permissions);

    public abstract void deny(String[] permissions);

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean sendFileData(ActionType type, Object data) {
        return false;
    }
}
