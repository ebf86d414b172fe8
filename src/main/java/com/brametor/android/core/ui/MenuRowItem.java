/*
 * Each getter supplies one part of a row: an icon resource id, four texts and the click listener
 * of its action.
 */
package com.brametor.android.core.ui;

import android.view.View;

/**
 * Data for one menu row; 0 or null values hide parts.
 */
public interface MenuRowItem {

    public int getIconResId();

    public String getTitle();

    public String getDescription();

    public String getSecondaryText();

    public String getActionText();

    public View.OnClickListener getActionListener();

}
