/*
 * Callback contract reporting whether an operation succeeded, plus a message.
 */
package com.telderex.micro.common;

public interface ResultCallback {

  void onResult(boolean success, String msg);
}
