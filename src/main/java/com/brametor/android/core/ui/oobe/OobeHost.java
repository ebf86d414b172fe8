/*
 * Services a wizard host offers its steps: set the title, navigate to a step with arguments, and
 * show or fetch its two buttons.
 */
package com.brametor.android.core.ui.oobe;

import android.widget.Button;

public interface OobeHost {
  public abstract void showTitle(int titleResId);

  public abstract void navigate(OobeStep step, Object args);

  public abstract void setButtonsVisible(boolean primaryVisible,
      int primaryResId, int secondaryResId);

  public abstract Button getPrimaryButton();

  public abstract Button getSecondaryButton();
}
