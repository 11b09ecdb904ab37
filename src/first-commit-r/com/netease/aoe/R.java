package com.netease.aoe;

public final class R {

  private R() {

  }

  public static final class id {

    public static final int none = 0x7f082773;
    public static final int off = 0x7f0827b9;
    public static final int on = 0x7f0827ba;

    private id() {

    }

  }

}
