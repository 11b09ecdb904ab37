package com.draletro.core.eventsystem;

/** The ACC websocket has opened (again). */
public class WebsocketOpenedEvent {
}
