/*
 * Hands out one WebSocketPing per node URL, creating it on the first request and returning the
 * cached one afterwards. The cache is keyed by URL alone, so the node and pingId given on later
 * calls are ignored and the first caller's values stay. This class does not remove entries.
 */
package com.draletro.play.areaping_socket;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.play.areaping.AreaNode;

import java.util.HashMap;
import java.util.Map;

public class PingFactory {

    private static volatile Map<String, WebSocketPing> pingCache = new HashMap<>();
    private final static Object lock = new Object();

    public static WebSocketPing getOrCreate(AreaNode node, String pingId) {
        String socketUrl = node.getUrl();
        // An empty URL yields null rather than a ping, so callers must check the result.
        if (TextUtils.isEmpty(socketUrl)) {
            return null;
        }
        // Check and insert happen under one lock, so two threads asking for the same URL get the
        // same instance.
        synchronized (lock) {
            if (pingCache.containsKey(socketUrl)) {
                log("existPing url = " + socketUrl);
                return pingCache.get(socketUrl);
            } else {
                WebSocketPing webSocketPing = new WebSocketPing(node, pingId);
                pingCache.put(socketUrl, webSocketPing);
                log("createPing url = " + socketUrl + ", ping = " + webSocketPing);
                return webSocketPing;
            }
        }
    }

    private static void log(String msg) {
        VIULogger.water(3,"IPRTTSocketPingFactory",msg);
    }

}
