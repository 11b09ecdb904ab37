/*
 * A plain preference row that never shows the trailing next-flag icon; each constructor turns the
 * icon off after the base constructor.
 */
package com.ralmevex.common.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TextPreference extends VrBasePreference {
    public TextPreference(Context context) {
        super(context);
        hideNextFlag();
    }

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideNextFlag();
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideNextFlag();
    }

    public final void hideNextFlag() {
        // nextFlagView is assigned only in onCreateView, so from a constructor the flag alone
        // carries the setting on to onBindView.
        nextFlagHidden = true;
        if (nextFlagView != null) {
            nextFlagView.setVisibility(View.GONE);
        }
    }
}
