package com.draletro.core.common.exception;

import java.io.IOException;

/** A failed HTTP request; an IOException so callers handle it with the other I/O failures. */
public class RequestException extends IOException {
    public RequestException(String message) {
        super(message);
    }
}
