package com.telderex.sdk;

/**
 * Result of YiKe.init: code 0 means ready, 101 means no network.
 */
public interface InitCallback {
    void onResult(int code, String msg);
}
