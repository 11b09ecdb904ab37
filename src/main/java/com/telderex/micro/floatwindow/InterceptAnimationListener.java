/*
 * When an InterceptView's animation ends, removes every listener from that view's animator and
 * clears the view's reference to it.
 */
package com.telderex.micro.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telderex.micro.window.InterceptView;

public class InterceptAnimationListener extends AnimatorListenerAdapter {
    public final InterceptView view;

    public InterceptAnimationListener(InterceptView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.animator.removeAllUpdateListeners();
        this.view.animator.removeAllListeners();
        this.view.animator = null;
    }
}
