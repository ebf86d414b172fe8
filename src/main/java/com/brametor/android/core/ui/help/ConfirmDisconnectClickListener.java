/*
 * Positive-button handler of the disconnect dialog. It resets the shared retry counters, then
 * disconnects the account and restarts the service through the connector. Finally it brings the
 * init activity to the top and broadcasts a request to close the help screen.
 */
package com.brametor.android.core.ui.help;

import android.content.DialogInterface;
import android.content.Intent;

import com.brametor.android.core.ui.InitActivity;
import com.brametor.android.core.util.ItsOnServiceConnector;

final class ConfirmDisconnectClickListener implements DialogInterface.OnClickListener {
  final DisconnectAccountPreference preference;

  ConfirmDisconnectClickListener(DisconnectAccountPreference preference) {
    this.preference = preference;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    DisconnectAccountPreference.retryCount = 10;
    DisconnectAccountPreference.retryTime = 0;
    ItsOnServiceConnector.getInstance(preference.context)
        .disconnectAccount();
    ItsOnServiceConnector.getInstance(preference.context).restartService();
    //logout
    Intent accountActvityIntent = new Intent(preference.context, InitActivity.class);
    // CLEAR_TOP together with SINGLE_TOP reuses an existing InitActivity and finishes the
    // activities above it in the task, instead of stacking a new copy.
    accountActvityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    accountActvityIntent.putExtra("preventBack", false);
    preference.context.startActivity(accountActvityIntent);

    //finish the help page
    Intent intent = new Intent("CLOSE_HELP");
    // Sends the CLOSE_HELP action as a broadcast; only receivers registered for that action react
    // to it.
    preference.context.sendBroadcast(intent);

  }
}
