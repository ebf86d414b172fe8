/*
 * Builds a row view for a given parent; ItemViewAdapter uses it for header rows.
 */
package com.brametor.android.core.ui.views;

import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
    public abstract View createView(ViewGroup viewgroup);
}
