package com.draletro.core.api;

import com.draletro.core.datacenter.DataCenter;

public class APIFactory {
    private static final LightPlayImpl lightPlay = new LightPlayImpl();
    private static final IGamePadBridgeService gamePadBridge = () -> DataCenter.getInstance().getAppData().getGameType();

    /** The one player of the process; every call returns the same instance. */
    public static ILightPlay createILightPlay() {
        return lightPlay;
    }

    public static IGamePadBridgeService getIGamePadBridgeService() {
        return gamePadBridge;
    }
}
