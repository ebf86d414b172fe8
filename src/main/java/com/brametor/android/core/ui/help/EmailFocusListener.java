/*
 * Checks the ticket's email field when it loses focus, and shows an invalid-email message if
 * non-empty text fails validation.
 */
package com.brametor.android.core.ui.help;

import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.InputValidator;
import com.brametor.android.core.util.DialogHelper;

final class EmailFocusListener implements View.OnFocusChangeListener {
  final CreateSupportTicketActivity activity;

  EmailFocusListener(CreateSupportTicketActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      // Empty input is left alone here; the send button reports a missing email instead.
      if (!activity.emailField.getText().toString().equals("")) {
        // validate email address
        if (!InputValidator.isValidEmail(activity.emailField.getText().toString())) {
          DialogHelper.showMessage(v.getContext(), StringRes.invalidEmail);
        }
      }
    }

  }
}
