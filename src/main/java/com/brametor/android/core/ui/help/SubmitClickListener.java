/*
 * Send button handler for the ticket screen. With no network it shows a dialog prompting the user
 * to open settings. Otherwise it checks subject, email and issue in that order, reports the first
 * empty one and focuses it, and starts a SendTicketTask only when all three have text.
 */
package com.brametor.android.core.ui.help;

import android.app.Dialog;
import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;

final class SubmitClickListener implements View.OnClickListener {
  final CreateSupportTicketActivity activity;

  SubmitClickListener(CreateSupportTicketActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    if (UiHelper.isNetworkAvailable(v.getContext())) {

      boolean isOK = false;
      // Only emptiness is checked here; EmailFocusListener checks the email format when that field
      // loses focus.
      if (activity.nameField.getText().length() == 0) {
        DialogHelper.showMessage(activity, StringRes.ticketSubjectRequired);
        activity.nameField.requestFocus();
      } else if (activity.emailField.getText().length() == 0) {
        DialogHelper.showMessage(activity, StringRes.ticketEmailRequired);
        activity.emailField.requestFocus();
      } else if (activity.issueField.getText().length() == 0) {
        DialogHelper.showMessage(activity, StringRes.ticketIssueRequired);
        activity.issueField.requestFocus();
      } else {
        isOK = true;
      }
      if (isOK) {
          // The arguments are passed in the order subject, email, issue.
          new SendTicketTask(activity, (byte) 0).execute(
              activity.nameField.getText().toString(),
              activity.emailField.getText().toString(),
              activity.issueField.getText().toString());
      }
    } else {
        Dialog dd = DialogHelper.createSettingsPromptDialog(activity);
        dd.show();
    }
  }
}
