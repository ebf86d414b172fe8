/*
 * Click handler for the ticket screen's cancel button; it closes the activity without sending
 * anything.
 */
package com.brametor.android.core.ui.help;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
  final CreateSupportTicketActivity activity;

  CancelClickListener(CreateSupportTicketActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
