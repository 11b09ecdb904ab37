/*
 * Shows a small loading box, with a spinning image and a tip text, inflated from a layout and
 * added as the only child of this frame. Every constructor builds it, so setBodyText can be called
 * right after creation.
 */
package com.ralmevex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderex.micro.R;

public class LiteLoadingView extends FrameLayout {

    public TextView bodyText;

    public LiteLoadingView(Context context) {
        super(context);
        initView();
    }

    public LiteLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiteLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView(){
        // Inflated with no parent, so the layout root's own layout params are dropped and the
        // addView call below supplies WRAP_CONTENT for both sides.
        View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        LinearLayout dialog = dialogLayout.findViewById(R.id.dialog_view);
        View gif_img = dialogLayout.findViewById(R.id.img);
        TextView text = dialogLayout.findViewById(R.id.tipTextView);
        Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate);
        // The rotation starts at construction, before the view is attached or shown.
        gif_img.startAnimation(rotateAnim);
        bodyText = text;
        addView(dialogLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * bodyText is already set by initView in each constructor, so this never runs before the view
     * exists.
     */
    public void setBodyText(CharSequence charSequence) {
        bodyText.setText(charSequence);
    }
}
