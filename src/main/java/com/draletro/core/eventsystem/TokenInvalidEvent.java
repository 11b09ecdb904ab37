package com.draletro.core.eventsystem;

/** The ACC server closed the socket because the session token is no longer valid. */
public class TokenInvalidEvent {
}
