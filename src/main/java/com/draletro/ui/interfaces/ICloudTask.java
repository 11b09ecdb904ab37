package com.draletro.ui.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draletro.play.api.ActionType;

/** One kind of cloud task, run on the play activity. */
public interface ICloudTask {
    void with(Activity activity);

    void onWork(Bundle args);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean sendFileData(ActionType type, Object data);
}
