/*
 * Receives whether something was just opened or closed.
 */
package com.brametor.android.core.ui;

public abstract interface ToggleCallback
{
  public abstract void onToggle(boolean open);
}
