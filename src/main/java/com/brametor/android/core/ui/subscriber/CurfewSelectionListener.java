/*
 * Callback that receives the ParcelableCurfew the user picked.
 */
package com.brametor.android.core.ui.subscriber;

import com.brametor.android.api.ParcelableCurfew;

public interface CurfewSelectionListener {
  public void onCurfewSelected(ParcelableCurfew curfew);
}
