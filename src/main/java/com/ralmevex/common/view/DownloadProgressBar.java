/*
 * Shows download progress as a text button: updateState maps an integer state to the caption, the
 * visible text views and the mask fill, and onClick turns a tap on the caption into an action
 * chosen by that same stored state. onFinishInflate looks up the text views and the MaskView and
 * registers this view as their click listener, so it has to run before updateState. Taps only act
 * once setListener has supplied a VrDownloadDialog listener whose owner callback reaches a
 * GameFragment, which then installs or opens the download, exits the game or opens system
 * settings.
 */
package com.ralmevex.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevex.common.dialog.VrDownloadDialog;
import com.telderex.micro.R;
import com.telderex.micro.runtime.AppContextHolder;
import com.telderex.micro.runtime.ChannelInfo;
import com.telderex.micro.launch.GameFragment;
import com.telderex.micro.stats.ExitEventTracker;
import com.telderex.sdk.EventTrack;
import com.telderex.utils.YiKeUtil;

public class DownloadProgressBar extends FrameLayout implements View.OnClickListener {

    public TextView completeText;
    public TextView stateText;
    public TextView percentText;
    public MaskView maskView;
    public DownloadStateListener listener;
    /**
     * Last value passed to updateState, which onClick reads to pick the action; it stays 0 until
     * updateState is first called, even though no caption is set before then.
     */
    public int state = 0;

    public DownloadProgressBar(Context context) {
        super(context);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after onFinishInflate, because the text views and the mask are null before it.
     * States 3, 4, 5 and 7 hide the status and percent text, show one caption and fill the mask to
     * 100. State 6 shows its caption but leaves the fill as it was. State 2, or any value not
     * listed, only records the state.
     */
    public void updateState(int state) {
        this.state = state;
        if (state == 0) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(R.string.dialog_wait_downloading);
        } else if (state == 1) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(R.string.dialog_downloading);
        } else if (state == 2) {
            // nothing to update
        } else if (state == 3) {
            stateText.setVisibility(GONE);
            percentText.setVisibility(GONE);
            completeText.setVisibility(VISIBLE);
            completeText.setText(R.string.dialog_download_progress_install);
            maskView.setOffset(100);
        } else if (state == 4) {
            stateText.setVisibility(GONE);
            percentText.setVisibility(GONE);
            completeText.setVisibility(VISIBLE);
            completeText.setText(R.string.dialog_download_progress_open);
            maskView.setOffset(100);
        } else if (state == 5) {
            stateText.setVisibility(GONE);
            percentText.setVisibility(GONE);
            completeText.setVisibility(VISIBLE);
            completeText.setText(R.string.dialog_res_download_restart);
            maskView.setOffset(100);
        } else if (state == 7) {
            stateText.setVisibility(GONE);
            percentText.setVisibility(GONE);
            completeText.setVisibility(VISIBLE);
            completeText.setText(R.string.dialog_download_tips_decompress);
            maskView.setOffset(100);
        } else if (state == 6) {
            stateText.setVisibility(GONE);
            percentText.setVisibility(GONE);
            completeText.setVisibility(VISIBLE);
            completeText.setText(R.string.dialog_go_clear);
        }
    }

    public void setRootView(View viewRoot) {
    }

    public void setListener(DownloadStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        //complete
        int viewId = v.getId();
        Log.d("Downloader", "onClick mState：" + state);
        // The status and percent texts also forward clicks here, but only a tap on the caption
        // passes this check; the others just log.
        if (viewId == R.id.complete) {
            // The listener is cast to VrDownloadDialog.DialogDownloadListener and its owner's
            // callback to GameFragment.GameFragmentDownloadCallback, so any other type throws
            // ClassCastException in states 3 to 6. A null callback makes the tap do nothing, and
            // states 0, 1, 2 and 7 ignore taps.
            if (listener != null) {
                if (state == 3) {
                    VrDownloadDialog.DialogDownloadListener dialogDownloadListener = (VrDownloadDialog.DialogDownloadListener) listener;
                    if (dialogDownloadListener.owner.callback != null) {
                        ((GameFragment.GameFragmentDownloadCallback) dialogDownloadListener.owner.callback).fragment.requestInstall();
                    }
                } else if (state == 4) {
                    VrDownloadDialog.DialogDownloadListener dialogDownloadListener = (VrDownloadDialog.DialogDownloadListener) listener;
                    if (dialogDownloadListener.owner.callback != null) {
                        ((GameFragment.GameFragmentDownloadCallback) dialogDownloadListener.owner.callback).fragment.requestLocalApk();
                    }
                } else if (state == 5) {
                    VrDownloadDialog.DialogDownloadListener dialogDownloadListener = (VrDownloadDialog.DialogDownloadListener) listener;
                    if (dialogDownloadListener.owner.callback != null) {
                        // Ends the game fragment first and then the whole app, passing 100 through
                        // to exitApp.
                        GameFragment.exitGame(((GameFragment.GameFragmentDownloadCallback) dialogDownloadListener.owner.callback).fragment);
                        AppContextHolder.exitApp(100);
                    }
                } else if (state == 6) {
                    VrDownloadDialog.DialogDownloadListener dialogDownloadListener = (VrDownloadDialog.DialogDownloadListener) listener;
                    if (dialogDownloadListener.owner.callback != null) {
                        GameFragment.GameFragmentDownloadCallback callback = (GameFragment.GameFragmentDownloadCallback) dialogDownloadListener.owner.callback;
                        // Opens the system screen that lists all installed apps; it is started
                        // from the fragment, so that fragment must still be attached.
                        Intent intent = new Intent("android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS");
                        callback.fragment.startActivity(intent);
                        ChannelInfo channelInfo = AppContextHolder.getChannelInfo();
                        // Logs the tap with the stream's bit rate and loss.
                        EventTrack.event("touch_go_clear", ExitEventTracker.buildNetworkBundle(channelInfo.kbps, channelInfo.lossRate));
                        // Set only after the settings screen has been launched and the tap logged.
                        YiKeUtil.isGoClear = true;
                    }
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        maskView = findViewById(R.id.mask_view);
        stateText = findViewById(R.id.state_text);
        // All three text views share this listener, so onClick has to tell them apart by view id.
        stateText.setOnClickListener(this);
        percentText = findViewById(R.id.percent_text);
        percentText.setOnClickListener(this);
        completeText = findViewById(R.id.complete);
        completeText.setOnClickListener(this);
    }

    /**
     * Declares no methods and only types the field; onClick casts it to the dialog's own listener
     * type.
     */
    public interface DownloadStateListener {

    }
}
