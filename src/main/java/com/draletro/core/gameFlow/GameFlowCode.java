package com.draletro.core.gameFlow;

/** The states of the game flow. */
public enum GameFlowCode {
    /** Nothing prepared. */
    idle,
    /** Allocation and launch over the ACC channel (status/GameFlowStatus). */
    launchGame,
    /** Allocated; waiting for the host to call startPlay. */
    waitingStartGame,
    /** Launching the game on the stream server (LS) the allocation named. */
    startGsmAndLs,
    /** The LS launch succeeded; the stream runs. */
    playing,
    /** The allocation was lost; apply for one again. */
    rePrepareArea,
    /** A flag, not a state: the session controls a game shown elsewhere (scan code), input only. */
    directScanCode
}
