package com.draletro.core.common.exception;

/** A failed step of the streaming core (for example a launch that gave up). */
public class SdkException extends Exception {
    public SdkException() {
    }

    public SdkException(String message) {
        super(message);
    }
}
