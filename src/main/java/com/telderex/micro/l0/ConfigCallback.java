package com.telderex.micro.l0;

public interface ConfigCallback {

    /**
     * AppConfigLoader calls this whether or not a config was loaded.
     */
    void onComplete();
}
