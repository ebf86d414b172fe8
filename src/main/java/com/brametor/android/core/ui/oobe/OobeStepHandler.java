/*
 * One wizard step: shows its screen, supplies its view, submits, cancels, hides the keyboard.
 */
package com.brametor.android.core.ui.oobe;

import android.view.View;

public interface OobeStepHandler {
  void showScreen(Object args);

  View getView2();

  void submit();

  void cancel();

  void hideKeyboard();
}
