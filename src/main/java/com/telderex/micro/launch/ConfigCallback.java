/*
 * Completion hook; AppConfigLoader calls it after storing its result, even a null one.
 */
package com.telderex.micro.launch;

public interface ConfigCallback {

    void onComplete();
}
