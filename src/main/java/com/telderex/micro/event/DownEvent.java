package com.telderex.micro.event;

/**
 * Posted on the EventBus by MicroManager to ask the session presenter to start the game download.
 */
public class DownEvent {
}
