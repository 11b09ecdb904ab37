/*
 * Four priority levels, declared in ordinal order from IMMEDIATE to LOW.
 */
package com.netease.cloudmusic.neadluckycat.imageloader.glide;

public enum Priority {
  IMMEDIATE,
  HIGH,
  NORMAL,
  LOW,
}
