package com.draletro.core.api;

/** What the on-screen game pad asks of the player. */
public interface IGamePadBridgeService {
    /** The game type set through ILightPlay.setGameType (1 or 2). */
    int getGameType();
}
