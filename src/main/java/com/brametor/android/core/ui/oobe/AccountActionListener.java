/*
 * Callback for an account form: cancel, save three strings, or report an error.
 */
package com.brametor.android.core.ui.oobe;

public interface AccountActionListener {
  void onCancel();

  void onSave(String arg1, String arg2, String arg3);

  void onError();
}
