/*
 * Tells a listener whether a button should now be enabled.
 */
package com.brametor.android.core.ui.oobe;

public interface ButtonStateListener {
  void onEnabledChanged(boolean valid);
}
