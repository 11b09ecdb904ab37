package com.draletro.core.network.api;

import java.util.UUID;

/** Ids that match replies to requests; they travel in PlayerInfo.avatarUrl. */
public class RequestIds {
    public static String nextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
