package com.telderex.floatwindow;

/**
 * Stand-in for the floating-window library's state callback (not the real thing; see FloatWindow).
 */
public interface ViewStateListener {

    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
