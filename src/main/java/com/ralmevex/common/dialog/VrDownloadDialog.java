/*
 * Shows a full-screen, non-cancellable download panel with a message and a DownloadProgressBar.
 * The constructor sets up the window the same way VrBaseDialog does. It then finds the message and
 * progress bar inside the content container. The bar gets a listener that holds this dialog, and
 * the container as its root view.
 */
package com.ralmevex.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmevex.common.view.DownloadProgressBar;
import com.telderex.micro.R;

public class VrDownloadDialog  implements View.OnClickListener, Dialog.OnDismissListener {

    public Dialog dialog;
    public Context context;


    public DownloadCallback callback;

    public ViewGroup contentView;

    public DownloadProgressBar progressBar;
    public TextView messageView;

    public VrDownloadDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView runs below.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setDimAmount(0.0f);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_download);
        dialog.setOnDismissListener(this);

        applyFullScreenFlags(dialog);

        // Found through the decor view after setContentView; the message and bar are then searched
        // for only inside this container.
        this.contentView = (ViewGroup) dialog.getWindow().getDecorView().findViewById(R.id.contentView);

        this.messageView = (TextView) contentView.findViewById(R.id.message);
        this.progressBar = (DownloadProgressBar) contentView.findViewById(R.id.download_progress_layout);
        // progressListener is a field initializer, which Java runs before this constructor body,
        // so it is already set here.
        this.progressBar.setListener(progressListener);
        this.progressBar.setRootView(contentView);
    }

    /**
     * Lets the progress bar reach this dialog, and through it the callback, when its action is
     * tapped.
     */
    public DownloadProgressBar.DownloadStateListener progressListener = new DialogDownloadListener(this);

    /**
     * A static nested class keeps no hidden outer reference, so owner is its only path back to the
     * dialog.
     */
    public static class DialogDownloadListener implements DownloadProgressBar.DownloadStateListener {
        public final VrDownloadDialog owner;

        public DialogDownloadListener(VrDownloadDialog owner) {
            this.owner = owner;
        }
    }


    public final void applyFullScreenFlags(Dialog dialog) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        Window window = dialog.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }
    /**
     * The four download actions a caller can implement are start, pause, continue and exit the
     * game; an implementation is stored in callback.
     */
    public interface DownloadCallback {
        void onStartDownload();

        void onPause();

        void onContinueDownload();

        void onExitGame();
    }
}
