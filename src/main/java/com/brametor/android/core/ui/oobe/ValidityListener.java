/*
 * Tells a listener whether some input is now valid.
 */
package com.brametor.android.core.ui.oobe;

public interface ValidityListener {
  void onValidityChanged(boolean valid);
}
