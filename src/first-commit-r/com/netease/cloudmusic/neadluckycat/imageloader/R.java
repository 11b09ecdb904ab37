package com.netease.cloudmusic.neadluckycat.imageloader;

public final class R {

  private R() {

  }

  public static final class id {

    public static final int nelc_glide_custom_view_target_tag = 0x7f082868;

    private id() {

    }

  }

}
