/*
 * Lays out one TextView per string from setItems and colours each by selectIndex. setItems,
 * setSelectIndex and onClick all end in updateItems, which gives every child a fresh rounded
 * background. Each child stores its position as its tag, and onClick reads that tag back to select
 * the child before reporting to the listener.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderex.micro.R;
import com.telderex.micro.l.ThemeColor;

import java.util.List;

/**
 * A row of choices (video quality, keep-alive time): the selected one takes the theme colour, the
 * others float_choose_normal. A tap selects and tells the listener with this view and the index.
 */
public class ChooseView extends LinearLayout implements View.OnClickListener {

    public interface ChooseItemListener {
        void onItemSelected(View view, int position);
    }

    public ChooseItemListener listener;
    /**
     * Starts at 0, so the first item is highlighted until changed. An index outside the items is
     * not checked and highlights nothing.
     */
    public int selectIndex;

    public ChooseView(Context context) {
        super(context);
    }

    public ChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            // Inflated with this view as parent but not attached to it, so the layout's params
            // apply when addView runs.
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.choose_view_layout, this, false);
            item.setText(items.get(i));
            // onClick casts this Integer tag back to find the tapped position.
            item.setTag(i);
            item.setOnClickListener(this);
            addView(item);
        }
        updateItems();
    }

    public void setSelectIndex(int index) {
        // Repaints even when the index is unchanged. The listener is not told here; only taps
        // reach it.
        selectIndex = index;
        updateItems();
    }

    public void setOnItemSelectListener(ChooseItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            // Children are switched too; a disabled child delivers no clicks, so taps cannot
            // change the selection.
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        setSelectIndex((Integer) v.getTag());
        if (listener != null) {
            listener.onItemSelected(this, selectIndex);
        }
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable bg = new GradientDrawable();
            // 4 dp corners converted to pixels, e.g. 12 px at density 3.
            bg.setCornerRadius(getResources().getDisplayMetrics().density * 4);
            bg.setColor(i == selectIndex ? ThemeColor.getThemeColor(getContext())
                    : getResources().getColor(R.color.float_choose_normal));
            getChildAt(i).setBackground(bg);
        }
    }
}
