package com.draletro.play.api;

/** Picture quality steps; callers pick them by index (values()[i]). */
public enum PlayQualityLevel {
    LOW, MEDIUM, HIGH, ULTRA
}
