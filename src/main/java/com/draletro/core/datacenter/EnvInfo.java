package com.draletro.core.datacenter;

/** Which server environment the core talks to: envMode 1 is the test environment. */
public class EnvInfo {
    public int envMode;
}
