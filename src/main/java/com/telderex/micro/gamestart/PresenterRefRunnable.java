/*
 * Wraps a GamePresenter; its run only reads presenter.view, throwing NullPointerException when
 * that view is null.
 */
package com.telderex.micro.gamestart;

public class PresenterRefRunnable implements Runnable {

    public final GamePresenter presenter;

    public PresenterRefRunnable(GamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.view.getClass(); // 只对 view 做空检查
    }
}
