package com.brametor.android.core.ui;

/**
 * Invoked only after the changed state is already stored, so reading the selection here sees the
 * new value.
 */
public interface SelectionListener {
  /**
   * Called when the set of selected items changes.
   */
  public void onChanged();
}
