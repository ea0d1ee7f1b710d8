/*
 * Builds a horizontal strip of TextView tabs inside one LinearLayout that the scroll view wraps,
 * so the row scrolls sideways once the tabs outgrow the width. addTab appends a tab whose position
 * is fixed when it is added, and a tap restyles the tabs through setTabSelected before telling the
 * listener. The selected index is kept apart from the views, so a position chosen before its tab
 * exists is styled as selected once addTab reaches it; clearTabs resets it.
 */
package com.e.magicphoto.demo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of text tabs; the selected tab is highlighted and a tap reports
 * its position and text.
 */
public class TabHost extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position, String text);
    }

    private static final int SELECTED_BACKGROUND = 0xFF3D5AFE;
    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int NORMAL_TEXT = 0xFF9E9E9E;

    private LinearLayout tabs;
    private OnTabClickListener listener;
    /**
     * -1 means no tab is selected, and it never matches a child index, so every tab starts in the
     * normal style.
     */
    private int selected = -1;

    public TabHost(Context context) {
        super(context);
        init(context);
    }

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void addTab(String text) {
        // The position is the child count before the add, so the first tab is 0 and the second is
        // 1. The click listener captures it, and it stays the tab's index until clearTabs removes
        // all tabs together.
        final int position = tabs.getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // This is 12 dp turned into pixels. At density 2.0 it is 24 px at the sides and 12 px
        // above and below.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        tab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The selection is restyled before the listener runs, so the listener sees the
                // tapped tab already highlighted.
                setTabSelected(position);
                if (listener != null) {
                    listener.onTabClick(position, ((TextView) v).getText().toString());
                }
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        styleTab(tab, position == selected);
    }

    public void clearTabs() {
        tabs.removeAllViews();
        selected = -1;
    }

    /**
     * The position is not range-checked. A value past the last tab leaves every tab unselected,
     * but it is remembered, and a later addTab styles that tab as selected.
     */
    public void setTabSelected(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            styleTab((TextView) tabs.getChildAt(i), i == position);
        }
    }

    private void styleTab(TextView tab, boolean isSelected) {
        tab.setSelected(isSelected);
        tab.setTextColor(isSelected ? SELECTED_TEXT : NORMAL_TEXT);
        tab.setBackgroundColor(isSelected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
    }
}
