package com.draletro.ui.util;

import java.io.File;

/** The outcome of a background save. */
public interface FailureCallback {
    void onFailure();

    default void onSuccess(File file) {
    }
}
