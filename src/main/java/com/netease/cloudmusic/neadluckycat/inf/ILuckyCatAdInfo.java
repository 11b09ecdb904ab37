package com.netease.cloudmusic.neadluckycat.inf;

import java.util.Map;

/**
 * The price and extra info of a loaded ad (a Java interface, so Kotlin callers read adPrice and extInfo).
 */
public interface ILuckyCatAdInfo {

    Long getAdPrice();

    Map<String, Object> getExtInfo();
}
