package com.brametor.android.core.ui.views.swipeytabs;

import android.widget.TextView;

/**
 * Supplies the tab strip with one label view per page of the pager it goes with.
 */
public interface TabViewProvider {

    /** Number of tabs (the pager's page count). */
    int getCount();

    /** Builds the label view of the tab at the given position. */
    TextView getTabView(int position, SwipeyTabs tabs);
}
