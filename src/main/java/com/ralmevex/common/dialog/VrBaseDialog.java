/*
 * Builds a full-screen, undimmed, non-cancellable dialog around a shared layout with a content
 * slot and first, second and middle buttons. The constructor configures the window, calls
 * createContentView once to inflate the body, and wires the three buttons to onClick. show calls
 * bindContentView, applies the texts given through setFirstButton, setSecondButton or
 * singleButtonText, and opens the dialog. Taps go through onClick to the stored listeners and then
 * dismiss the dialog. Dismissal is forwarded to any listener given to setOnDismissListener.
 */
package com.ralmevex.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telderex.micro.R;
import com.telderex.micro.l.ThemeColor;

/**
 * Full-screen, non-cancellable dialog shell. Subclasses build the body in createContentView and
 * fill it in bindContentView, which runs on every show.
 */
public abstract class VrBaseDialog implements View.OnClickListener, Dialog.OnDismissListener {

    public Dialog dialog;
    public Context context;
    public TextView secondButton;
    public TextView firstButton;
    public TextView middleButton;
    public View middleDivider;
    public TextView primaryButton;
    public View decorView;
    public View buttonDivider;
    public Dialog.OnDismissListener dismissListener;

    public CharSequence firstButtonText;
    public CharSequence secondButtonText;
    public CharSequence singleButtonText;

    public DialogInterface.OnClickListener firstButtonListener;
    public DialogInterface.OnClickListener secondButtonListener;
    public DialogInterface.OnClickListener neutralButtonListener;

    public View contentView;


    public VrBaseDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, which Android rejects
        // once content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable built with no color is transparent, so only the layout's own backgrounds
        // show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Zero turns off dimming of whatever lies behind the dialog.
        dialog.getWindow().setDimAmount(0.0f);
        // Neither an outside touch nor the back key closes it, so it closes through dismissDialog,
        // which each handled button tap calls.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_base_layout);
        // The base receives the dismiss event itself and forwards it in onDismiss; a listener set
        // directly on dialog would replace this forwarding.
        dialog.setOnDismissListener(this);

        applyFullScreenFlags(dialog);

        // Looked up only after setContentView, so the layout's ids can be found through the decor
        // view.
        decorView = dialog.getWindow().getDecorView();
        ViewGroup contentParent = (ViewGroup) decorView.findViewById(R.id.contentView);
        // Runs before any subclass field initializer, so implementations must not rely on their
        // own fields here; the result is kept for bindContentView.
        contentView = createContentView(contentParent);

        firstButton = (TextView) decorView.findViewById(R.id.first);
        secondButton = (TextView) decorView.findViewById(R.id.second);

        // This one shape instance backs both secondButton and middleButton, so both take the theme
        // color.
        GradientDrawable shape = (GradientDrawable)getContext().getResources().getDrawable(R.drawable.ic_common_btn_normal);
        shape.setColor(ThemeColor.getThemeColor(getContext()));


        // primaryButton aliases secondButton, so single-button mode shows singleButtonText in the
        // view with id second.
        primaryButton = secondButton;
        secondButton.setBackground(shape);
        buttonDivider = decorView.findViewById(R.id.button_divider);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);

        middleButton = (TextView) decorView.findViewById(R.id.middle);
        middleButton.setBackground(shape);
        middleDivider = decorView.findViewById(R.id.middle_divider);
        middleButton.setOnClickListener(this);
    }

    /**
     * Inflates the body into parentView, the layout's content container; called once, from the
     * constructor.
     */
    public abstract View createContentView(ViewGroup parentView);

    /**
     * Fills the body from the subclass's fields; called on each show, before the buttons are set
     * up.
     */
    public abstract void bindContentView(View contentView);

    public void dismissDialog(){
        // Does nothing when the dialog is already closed, so repeated calls are harmless.
        if(this.dialog != null && dialog.isShowing()){
            this.dialog.dismiss();
        }
    }

    public final void applyFullScreenFlags(Dialog dialog) {
        // Hides the status and navigation bars; immersive sticky lets a swipe show them briefly
        // before they hide again.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        Window window = dialog.getWindow();
        // Cutout modes exist from Android P; short-edges mode lets the window draw into a cutout
        // along the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * 对话框消失时的监听
     */
    public void setOnDismissListener(Dialog.OnDismissListener dismissListener) {
        // Read in onDismiss; null means the dismiss event is not passed on.
        this.dismissListener = dismissListener;
    }

    /**
     * Text and listener are only stored; show applies the text, and only when the second button
     * text is also non-empty.
     */
    public void setFirstButton(CharSequence text, DialogInterface.OnClickListener listener) {
        firstButtonListener = listener;
        firstButtonText = text;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shown paired with the first button's text; the listener receives BUTTON_POSITIVE.
     */
    public void setSecondButton(CharSequence text, DialogInterface.OnClickListener listener) {
        secondButtonListener = listener;
        secondButtonText = text;
    }

    public void show() {
        // context must be an Activity or this cast throws; a destroyed or finishing Activity is
        // skipped because a window cannot be added to it.
        if (((Activity)context).isDestroyed() || ((Activity)context).isFinishing()) {
            return;
        }

        // Rebinding on each show lets subclass fields changed since the last show appear.
        bindContentView(contentView);

        // singleButtonText wins over the pair, and firstButton keeps its layout visibility. With
        // firstButtonText "Cancel", secondButtonText "OK" and empty singleButtonText, the second
        // branch shows both. Setting only one of the pair takes neither branch, and both buttons
        // stay as the layout has them.
        if (!TextUtils.isEmpty(singleButtonText)) {
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(singleButtonText);
        } else if (!TextUtils.isEmpty(secondButtonText) && !TextUtils.isEmpty(firstButtonText)) {
            firstButton.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.GONE);
            secondButton.setVisibility(View.VISIBLE);
            firstButton.setText(firstButtonText);
            secondButton.setText(secondButtonText);
        }

        // no text is ever given for the middle button
        if (!TextUtils.isEmpty(null)) {
            middleButton.setVisibility(View.VISIBLE);
            middleDivider.setVisibility(View.GONE);
            middleButton.setText(null);
        }

        // Focus goes to the second button so key input starts there.
        if(secondButton !=null){
            secondButton.requestFocus();
        }

        // This guard keeps a repeated call from showing the dialog again while it is already visible.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        // A tap on the first button reports BUTTON_NEGATIVE. A tap on the second reports
        // BUTTON_NEUTRAL, then BUTTON_POSITIVE, to whichever listeners are set. The middle button
        // reports nothing, and a click from any other view returns early without dismissing.
        int id = v.getId();
        if (id == R.id.first) {
            if (firstButtonListener != null) {
                firstButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (id == R.id.second) {
            if (neutralButtonListener != null) {
                neutralButtonListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            }
            if (secondButtonListener != null) {
                secondButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (id != R.id.middle) {
            return;
        }
        // Listeners run first, so they see the dialog still showing and the body as the user left
        // it.
        dismissDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards the Dialog's own dismiss event, whether it came from dismissDialog or from any
        // other dismissal.
        if(this.dismissListener != null){
            this.dismissListener.onDismiss(dialog);
        }
    }

}
