/*
 * Callbacks for loading, selecting, confirming and going back in a plan step.
 */
package com.brametor.android.core.ui.oobe;

interface PlanStepCallbacks {
  public void onLoad();

  public void onSelect();

  public void onConfirm();

  public void onBack();
}
