/*
 * Turns the render view's touches into touch events for the stream. setViewSize must be called
 * with the laid-out size first, since dispatch drops every event while either side is zero or
 * less. Each sent pointer is scaled from view pixels to stream pixels and goes out on the stream
 * player's input channel.
 */
package com.draletro.core.input;

import android.view.MotionEvent;
import android.view.View;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.StreamConfig;
import com.draletro.player.StreamPlayer;

/**
 * Sends the render view's touches to the game as touch events, at the coordinates of the stream's
 * picture. Event types: 0 down, 1 up, 2 move, 3 cancel.
 */
public class TouchEventDispatcher implements View.OnTouchListener {
    private volatile int viewWidth;
    private volatile int viewHeight;

    /** The size the render view was laid out at, which touches are scaled from. */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return dispatch(event);
    }

    public boolean dispatch(MotionEvent event) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        int type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                type = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                type = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                type = 2;
                break;
            case MotionEvent.ACTION_CANCEL:
                type = 3;
                break;
            default:
                return false;
        }
        // Move and cancel report every pointer, while down and up report only the pointer at the
        // action index, which is the one that changed.
        if (type == 2 || type == 3) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                send(type, event, i);
            }
        } else {
            send(type, event, event.getActionIndex());
        }
        return true;
    }

    private void send(int type, MotionEvent event, int index) {
        StreamConfig stream = DataCenter.getInstance().getStreamConfig();
        // Scales view pixels to stream pixels; e.g. with a 1080-wide view and a 1920-wide stream,
        // x 540 becomes 960, and the result must fit in a short.
        short x = (short) (event.getX(index) * stream.width / viewWidth);
        short y = (short) (event.getY(index) * stream.height / viewHeight);
        // Pressure from 0 to 1 maps to 0 to 255 in a byte, so 1.0 gives 255, which Java reads as
        // -1.
        byte pressure = (byte) Math.min(255, Math.round(event.getPressure(index) * 255));
        StreamPlayer.getInstance().getInputChannel()
                .sendTouch((byte) type, (byte) event.getPointerId(index), pressure, x, y);
    }
}
