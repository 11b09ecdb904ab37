/*
 * The two frame rate choices, F30 and F60, in that ordinal order.
 */
package com.draletro.play.api;

public enum PlayFrameRate {
    F30, F60
}
