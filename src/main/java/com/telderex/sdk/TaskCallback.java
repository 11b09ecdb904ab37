package com.telderex.sdk;

/**
 * Result of an asynchronous session task, e.g. a frame capture (0 ok, 1 no player, 2 timeout).
 */
public interface TaskCallback<T> {
    void onResult(int code, T result);
}
