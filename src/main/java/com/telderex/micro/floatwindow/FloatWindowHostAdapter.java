/*
 * Host that carries a FloatWindowManager, which GameFloatWindow.hide reaches by casting its host.
 */
package com.telderex.micro.floatwindow;

public class FloatWindowHostAdapter implements GameFloatWindow.Host {
    public final FloatWindowManager manager;

    public FloatWindowHostAdapter(FloatWindowManager manager) {
        this.manager = manager;
    }
}
