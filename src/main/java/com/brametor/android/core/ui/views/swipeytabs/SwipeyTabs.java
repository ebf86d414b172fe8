/*
 * Keeps a horizontal row of tab labels in step with a pager's selected page. setAdapter rebuilds
 * the row from a TabViewProvider, with one equal-width child per position, and onPageSelected
 * records the page. Both then call updateSelection, which marks only the child at currentPosition
 * as selected. The pager methods do something only when a caller invokes them, such as a pager
 * that has this view as its listener.
 */
package com.brametor.android.core.ui.views.swipeytabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tab labels that follows a ViewPager: it listens to the pager's page changes and marks
 * the label of the current page as selected.
 */
public class SwipeyTabs extends LinearLayout implements ViewPager.OnPageChangeListener {

    private TabViewProvider adapter;
    /**
     * Kept across setAdapter calls, so a rebuilt row keeps its selection while that index is still
     * in range.
     */
    private int currentPosition = 0;

    public SwipeyTabs(Context context) {
        this(context, null);
    }

    public SwipeyTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Rebuilds the labels from the provider. */
    public void setAdapter(TabViewProvider provider) {
        this.adapter = provider;
        removeAllViews();
        if (provider == null) {
            return;
        }
        for (int i = 0; i < provider.getCount(); i++) {
            View tab = provider.getTabView(i, this);
            // A width of 0 with weight 1 splits the row evenly; for example, four tabs each take a
            // quarter of the width.
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // A shorter provider leaves no child at the old index, so the selection falls back to the
        // first tab. With zero tabs the index becomes 0 and no child is selected.
        if (currentPosition >= getChildCount()) {
            currentPosition = 0;
        }
        updateSelection();
    }

    public TabViewProvider getAdapter() {
        return adapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        updateSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentPosition);
        }
    }
}
