/*
 * Holds a LightPlayView and the PresenterHook listener given to setListener, both as public fields
 * for direct access.
 */
package com.telderex.micro.gamestart;

import com.draletro.play.api.LightPlayView;

/**
 * 持有平播渲染控件及其监听器。
 */
public class PlayViewHolder implements ViewHook {

    public LightPlayView playView;
    public PresenterHook listener;

    public void setListener(PresenterHook listener) {
        this.listener = listener;
    }
}
