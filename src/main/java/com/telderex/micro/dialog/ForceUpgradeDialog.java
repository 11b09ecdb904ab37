/*
 * Shows a full-screen dialog that cannot be cancelled and forces an app upgrade. The constructor
 * builds the window and tints the confirm button and the circular progress with the theme color.
 * The first click makes this dialog the upgrade manager's listener and starts the download.
 * Progress callbacks then move the circle, a failure shows its message, and readiness stores the
 * APK path and opens the installer. Clicks after that reopen the installer with the stored path.
 */
package com.telderex.micro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telderex.micro.R;
import com.telderex.micro.launch.GamePresenter;
import com.telderex.micro.loading.LoadingStyle;
import com.telderex.micro.upgrade.VersionUpgradeManager;
import com.telderex.micro.view.CircleProgress;

import java.util.Objects;

public class ForceUpgradeDialog implements View.OnClickListener,
        DialogInterface.OnDismissListener, VersionUpgradeManager.UpgradeListener {
    public Context context;
    public Dialog dialog;
    public View decorView;

    public CircleProgress progressView;
    public TextView messageView;
    public TextView confirmButton;

    /**
     * Holds the apkPath given to onUpgradeReady, which later clicks pass to the installer.
     */
    public String upgradeUrl;
    /**
     * False until onUpgradeReady runs; it decides whether a click starts the download or reopens
     * the installer.
     */
    public boolean apkDownloaded;
    /**
     * Must be a GamePresenter.UpgradeBridge, because onClick casts it to that type.
     */
    public UpgradeCallback upgradeCallback;

    public ForceUpgradeDialog(Context context) {
        this.context = context;

        dialog = new Dialog(context);
        // requestFeature has to run before setContentView. The transparent background and zero dim
        // let the layout fill the screen.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setDimAmount(0f);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_forceupgrade_layout);
        dialog.setOnDismissListener(this);

        setFullscreen(dialog);

        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        decorView = window.getDecorView();

        confirmButton = decorView.findViewById(R.id.first);
        // The cast to GradientDrawable is what allows the fill to be recolored, so the resource
        // must be a shape drawable.
        GradientDrawable drawable = (GradientDrawable)
                getContext().getResources().getDrawable(R.drawable.ic_forcel_upgrade_bg);
        drawable.setColor(LoadingStyle.getThemeColor(getContext()));
        confirmButton.setBackground(drawable);
        confirmButton.setOnClickListener(this);

        progressView = decorView.findViewById(R.id.circle_progress);
        // The circle shows the percent from onUpgradeProgress followed by this suffix, so 42 reads
        // 42%.
        progressView.setSuffixText("%");
        progressView.setFinishedColor(LoadingStyle.getThemeColor(getContext()));
        messageView = decorView.findViewById(R.id.message);
    }

    public Context getContext() {
        return context;
    }

    public final void setFullscreen(Dialog dialog) {
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // immersive sticky, layout fullscreen, fullscreen, hide navigation
        window.getDecorView().setSystemUiVisibility(5126);
        // Display cutout mode exists only from API 28. Short-edges lets content extend into the
        // cutout on the short sides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.first) {
            // The callback is the presenter's UpgradeBridge, which carries the presenter.
            if (!apkDownloaded) {
                GamePresenter presenter = ((GamePresenter.UpgradeBridge) upgradeCallback).presenter;
                // This dialog shows the download's progress and takes its result.
                presenter.upgradeManager.listener = this;
                // The presenter's context must be an Activity. The version passed in is the one
                // the manager already holds.
                presenter.upgradeManager.forceStartUpgrade((Activity) presenter.context,
                        presenter.upgradeManager.getUpgradeVersion());
            } else {
                // After the download, clicks skip the manager and reopen the installer with the
                // stored path.
                VersionUpgradeManager.toUpgradeAPK(
                        (Activity) ((GamePresenter.UpgradeBridge) upgradeCallback).presenter.context,
                        upgradeUrl);
            }
        }
    }

    /**
     * Dismissing does nothing extra; back and outside touch do not close the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onUpgradeProgress(int percent) {
        progressView.setProgress(percent);
    }

    /**
     * The APK is ready: the button now installs it, and the installer opens at once.
     */
    @Override
    public void onUpgradeReady(String apkPath) {
        // The flag is set before the installer opens, so a return to the dialog leaves the button
        // ready to reinstall.
        apkDownloaded = true;
        upgradeUrl = apkPath;
        // Here the activity is the dialog's own context, not the presenter's context as in
        // onClick.
        VersionUpgradeManager.toUpgradeAPK((Activity) context, apkPath);
    }

    @Override
    public void onUpgradeFailed(String message) {
        // Only the text changes; apkDownloaded stays false, so the next click starts the download
        // again.
        messageView.setText(message);
    }

    public interface UpgradeCallback {
    }
}
