/*
 * Abstract base for floating views: subclasses must supply setup, placement, sizing, content and
 * dismissal, while the position getters return 0 and the update methods do nothing unless
 * overridden.
 */
package com.telderex.floatwindow;

import android.view.View;

abstract class FloatView {
    public FloatView() {
    }

    public abstract void dismiss();

    public abstract void init();

    public abstract void setGravity(int gravity, int xOffset, int yOffset);

    public abstract void setSize(int width, int height);

    public abstract void setView(View view);

    public int getX() {
        return 0;
    }

    public int getY() {
        return 0;
    }

    public void updateX(int x) {
    }

    public void updateY(int y) {
    }

    public void updateXY(int x, int y) {
    }
}
