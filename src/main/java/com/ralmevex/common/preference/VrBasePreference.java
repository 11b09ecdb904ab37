/*
 * A Preference base that finds custom title, summary, value and next-flag views in onCreateView
 * and fills them in onBindView. The title, summary and value views keep their layout visibility
 * until there is something to show. The next-flag icon follows nextFlagHidden. onClick does
 * nothing, leaving click behaviour to subclasses.
 */
package com.ralmevex.common.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderex.micro.R;

public class VrBasePreference extends Preference {

    public TextView titleView;
    public TextView summaryView;
    public ImageView nextFlagView;
    public TextView valueView;

    /**
     * Set before binding; while it is null, valueView is left as the layout has it.
     */
    public CharSequence valueText;
    public boolean nextFlagHidden;


    public VrBasePreference(Context context) {
        super(context);
    }

    public VrBasePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VrBasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        CharSequence title;
        CharSequence summary;

        // A missing view or a null title leaves titleView as it was; the summary and value checks
        // below follow the same rule.
        if (titleView != null && (title = getTitle()) != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (summaryView != null && (summary = getSummary()) != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }

        if (valueView != null && valueText != null) {
            valueView.setVisibility(View.VISIBLE);

            valueView.setText(valueText);
        }
        if (nextFlagView != null) {
            nextFlagView.setVisibility(nextFlagHidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Runs before onBindView for each new row view. The fields point at the latest row, and
        // each one is null if the layout lacks that id.
        View rootView = super.onCreateView(parent);
        titleView = (TextView) rootView.findViewById(R.id.title);
        summaryView = (TextView) rootView.findViewById(R.id.summary);
        valueView = (TextView) rootView.findViewById(R.id.value);
        nextFlagView = (ImageView) rootView.findViewById(R.id.next_flag);
        return rootView;
    }
}
