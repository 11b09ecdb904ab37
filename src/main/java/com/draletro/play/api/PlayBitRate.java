package com.draletro.play.api;

/** Bit rate steps; callers pick them by index (values()[i]). */
public enum PlayBitRate {
    LOW, MEDIUM, HIGH, ULTRA
}
