/*
 * Receives the index picked in the subject list dialog, writes the matching subject into the
 * ticket's subject field and moves focus on to the email field.
 */
package com.brametor.android.core.ui.help;

import com.brametor.android.core.util.ChoiceHolder;

final class DescriptionChoiceHolder extends ChoiceHolder {
  final CreateSupportTicketActivity activity;
  final String[] descriptions;

  DescriptionChoiceHolder(CreateSupportTicketActivity activity, String[] descriptions) {
    this.activity = activity;
    this.descriptions = descriptions;
  }

  @Override
  public final void onChoiceSelected(int choice) {
    activity.nameField.setText(descriptions[choice]);
    activity.emailField.requestFocus();
  }
}
