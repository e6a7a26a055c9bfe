package com.quavovik.mobile.rollingtextviewtm;

public final class R {
  private R() {}

  public static final class attr {
    public static final int durationRolling=0x7f0401e9;

    private attr() {}
  }
  public static final class styleable {


    public static final int[] RollingTextView = {
      0x1010034, 0x1010095, 0x1010097, 0x1010098,
      0x10100af, 0x101014f, 0x1010161, 0x1010162,
      0x1010163, 0x1010164, 0x7f0401e9
    };

    public static final int RollingTextView_durationRolling = 10;

    public static final int RollingTextView_android_gravity = 4;

    public static final int RollingTextView_android_shadowColor = 6;

    public static final int RollingTextView_android_shadowDx = 7;

    public static final int RollingTextView_android_shadowDy = 8;

    public static final int RollingTextView_android_shadowRadius = 9;

    public static final int RollingTextView_android_text = 5;

    public static final int RollingTextView_android_textAppearance = 0;

    public static final int RollingTextView_android_textColor = 3;

    public static final int RollingTextView_android_textSize = 1;

    public static final int RollingTextView_android_textStyle = 2;

    private styleable() {}
  }
}
