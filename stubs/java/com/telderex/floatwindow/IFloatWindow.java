package com.telderex.floatwindow;

/**
 * Stand-in for the floating-window library's window handle (not the real thing; see FloatWindow).
 */
public abstract class IFloatWindow {

    public abstract void show();

    public abstract void hide();

    public abstract void dismiss();

    public abstract boolean isShowing();

    public abstract int getX();

    public abstract int getY();

    public abstract void updateX(int x);

    public abstract void updateY(int y);
}
