package com.netease.cloudmusic.neadluckycat.imageloader.glide;

public enum MemoryCategory {
  /**
   * Half of the default size.
   */
  LOW(0.5f),
  /**
   * The default size.
   */
  NORMAL(1f),
  /**
   * One and a half times the default size.
   */
  HIGH(1.5f);

  /**
   * Scales a default cache size, e.g. HIGH turns 100 MB into 150 MB.
   */
  private final float multiplier;

  MemoryCategory(float multiplier) {
    this.multiplier = multiplier;
  }

  public float getMultiplier() {
    return multiplier;
  }
}
