package com.telderex.micro.sdk;

import com.telderex.sdk.YiKeMessenger;

/**
 * Holds the process-wide messenger; YiKeManager also locks on it.
 */
public class YiKeImplHolder {
    public YiKeMessenger messenger;
}
