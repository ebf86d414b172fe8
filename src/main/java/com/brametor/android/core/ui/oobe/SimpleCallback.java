/*
 * Single callback invoked once some work is done.
 */
package com.brametor.android.core.ui.oobe;

public interface SimpleCallback {
  void onDone();
}
