/*
 * Callback contract reporting either a status code with message or an error type with message.
 */
package com.telderex.micro.callback;

public interface ResultCallback {
    void onStatus(int status, String message);
    void onError(int type, String message);

}
