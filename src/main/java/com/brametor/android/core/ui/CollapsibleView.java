/*
 * Pairs a view with whether it is currently expanded.
 */
package com.brametor.android.core.ui;

import android.view.View;

public abstract interface CollapsibleView
{
  public abstract View getView();

  public abstract boolean isExpanded();
}
