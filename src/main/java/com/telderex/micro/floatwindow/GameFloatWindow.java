/*
 * Manages an overlay window that hosts a game's rendering outside its activity. Handler message 1,
 * acted on only while visible, pins the window to the top-right corner and attaches the game's
 * render target and status listener. It then resumes the game and applies the saved mute state.
 * The buttons close the game, return to GameActivity, or toggle and persist mute. hide removes the
 * view, drops the manager's reference when it points here and cancels pending message 1; game must
 * be set before any message or click arrives.
 */
package com.telderex.micro.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telderex.micro.R;
import com.telderex.micro.runtime.YiKeFactory;
import com.telderex.micro.launch.GameActivity;
import app.util.AppLog;
import com.telderex.utils.SharedPrefs;
import com.telderex.sdk.OnStatusListener;
import com.telderex.sdk.YiKe;

public class GameFloatWindow implements View.OnClickListener {
    public Handler handler;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;
    public Context context;
    public boolean visible;
    public YiKe game;
    public Host host;
    public OnStatusListener statusListener;

    public GameFloatWindow(Context context) {
        // Status code 2006 marks the game active; any other status that requests a restart tears
        // down the factory, the window and the game.
        this.statusListener = new OnStatusListener() {
            @Override
            public void onStatus(int statusCode, int status, boolean reStartGame, Bundle bundle) {
                AppLog.d("GameFloatWindow", "onStatus: " + statusCode);
                if(statusCode == 2006) {
                    GameFloatWindow.this.game.setActiveState();
                } else if(reStartGame) {
                    YiKeFactory.reset();
                    GameFloatWindow.this.hide();
                    GameFloatWindow.this.game.release();
                    // The second hide finds visible already false, so it only cancels any pending
                    // message 1 again.
                    GameFloatWindow.this.hide();
                }

            }
        };
        // Uses the application context so the long-lived window does not hold the caller's
        // context; the same context later starts GameActivity.
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        // RGBA_8888 gives the overlay an alpha channel, so translucent parts of the layout show
        // what lies beneath.
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the window underneath. Not touch modal, so
        // touches outside the overlay pass through. No limits, so the window may extend past
        // screen edges.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        this.layoutParams.windowAnimations = 0;
        // TYPE_APPLICATION_OVERLAY is the overlay type required from Android O onward; older
        // releases use TYPE_SYSTEM_ALERT.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Inflated without a parent because the view is attached directly to the WindowManager,
        // not to a view hierarchy.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.float_gamewindow_layout, (ViewGroup)null);
        this.rootView.findViewById(R.id.window_close).setOnClickListener(this);
        this.rootView.findViewById(R.id.mask_view).setOnClickListener(this);
        this.rootView.findViewById(R.id.window_audio).setOnClickListener(this);
        // The handler binds to the constructing thread's looper, so message 1 runs on the thread
        // that created the window.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what) {
                case 1:
                    if(GameFloatWindow.this.visible) {
                        DisplayMetrics par = GameFloatWindow.this.context.getResources().getDisplayMetrics();
                        GameFloatWindow.this.layoutParams.gravity = Gravity.TOP | Gravity.START;
                        // Example: on a 1080-pixel-wide screen with a 360-pixel window width, x
                        // becomes 720, so the window's right edge meets the screen's right edge.
                        GameFloatWindow.this.layoutParams.x = par.widthPixels - GameFloatWindow.this.layoutParams.width;
                        GameFloatWindow.this.layoutParams.y = 0;
                        GameFloatWindow.this.windowManager.updateViewLayout(GameFloatWindow.this.rootView, GameFloatWindow.this.layoutParams);
                        GameFloatWindow.this.game.setOnStatusListener(GameFloatWindow.this.statusListener);
                        GameFloatWindow.this.game.setRenderTarget((ViewGroup)GameFloatWindow.this.rootView.findViewById(R.id.game_render_view));
                        GameFloatWindow.this.game.resume();
                        ImageView audioImageView = (ImageView)GameFloatWindow.this.rootView.findViewById(R.id.window_audio);
                        // A missing preference reads as not muted, since only the exact string
                        // true counts as muted.
                        String isMute = SharedPrefs.readValue(GameFloatWindow.this.context, "window_audio_mute");
                        if(String.valueOf(true).equals(isMute)) {
                            GameFloatWindow.this.game.setAudioMute(true);
                            audioImageView.setImageResource(R.drawable.ic_window_mute);
                        } else {
                            GameFloatWindow.this.game.setAudioMute(false);
                            audioImageView.setImageResource(R.drawable.ic_window_audio);
                        }

                        GameFloatWindow.this.rootView.findViewById(R.id.game_render_view).setVisibility(View.VISIBLE);
                        GameFloatWindow.this.rootView.findViewById(R.id.window_close).setVisibility(View.VISIBLE);
                        GameFloatWindow.this.rootView.findViewById(R.id.window_audio).setVisibility(View.VISIBLE);
                    }
                // Case 1 falls through to here, so every message is reported as handled.
                default:
                    return true;
                }
            }
        });
    }

    public void hide() {
        // Removes the view only while visible, because WindowManager throws when removing a view
        // that is not attached; the pending message is cancelled in every case.
        if(this.visible) {
            this.windowManager.removeView(this.rootView);
            if(this.host != null) {
                FloatWindowHostAdapter adapter = (FloatWindowHostAdapter)this.host;
                // forget this window if the manager still tracks it
                GameFloatWindow activeW = adapter.manager.window != null ? adapter.manager.window.get() : null;
                // The identity check ensures hiding this window never clears a reference the
                // manager holds to a different window.
                if(activeW != null && activeW == this) {
                    adapter.manager.window = null;
                }
            }

            this.visible = false;
        }

        this.handler.removeMessages(1);
    }

    public void updatePosition(int xOffset, int y) {
        // Ignored while hidden because updateViewLayout throws for a view not attached to the
        // window manager.
        if(this.visible) {
            this.layoutParams.x = xOffset;
            this.layoutParams.y = y;
            this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
        }
    }

    public void exitToGame() {
        // Detaches the render target and unmutes without touching the saved preference, then
        // hides. FLAG_ACTIVITY_NEW_TASK is needed because an activity is started from a
        // non-activity context.
        this.game.setRenderTarget((ViewGroup)null);
        this.game.setAudioMute(false);
        this.hide();
        Context context = this.context;
        Intent intent = new Intent();
        intent.setClass(context, GameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("launchFromSWindow", true);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing the clicked view, by identity, with each child
        // looked up by id.
        if(v == this.rootView.findViewById(R.id.window_close)) {
            // Close resets the factory, removes the window and releases the game; the mute
            // preference is left unchanged.
            YiKeFactory.reset();
            this.hide();
            this.game.release();
        } else if(v == this.rootView.findViewById(R.id.mask_view)) {
            this.exitToGame();
        } else if(v == this.rootView.findViewById(R.id.window_audio)) {
            ImageView audioImageView = (ImageView)this.rootView.findViewById(R.id.window_audio);
            String ismute = SharedPrefs.readValue(this.context, "window_audio_mute");
            // Flips the icon, the game's audio and the stored preference together, so the next
            // message 1 restores the same state.
            if(String.valueOf(true).equals(ismute)) {
                audioImageView.setImageResource(R.drawable.ic_window_audio);
                this.game.setAudioMute(false);
                SharedPrefs.writeKeyValue(this.context, "window_audio_mute", String.valueOf(false));
            } else {
                audioImageView.setImageResource(R.drawable.ic_window_mute);
                this.game.setAudioMute(true);
                SharedPrefs.writeKeyValue(this.context, "window_audio_mute", String.valueOf(true));
            }
        }

    }

    /**
     * hide casts any non-null host to FloatWindowHostAdapter, so a host must be that class.
     */
    public interface Host {
    }
}
