package com.draletro.core.eventsystem;

import com.draletro.core.network.api.NetworkApi;

/** Posted by NetworkStatusHelper when the active network type changes. */
public class NetworkChangeEvent {
    public final NetworkApi.NetworkType state;

    public NetworkChangeEvent(NetworkApi.NetworkType state) {
        this.state = state;
    }
}
