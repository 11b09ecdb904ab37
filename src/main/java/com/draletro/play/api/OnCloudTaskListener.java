package com.draletro.play.api;

import android.os.Bundle;

/** Receives a task the cloud side asks of the device: code 2 saves an image, code 3 uploads one. */
public interface OnCloudTaskListener {
    void onTaskReceive(int code, Bundle args);
}
