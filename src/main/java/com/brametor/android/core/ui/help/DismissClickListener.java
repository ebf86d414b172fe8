/*
 * Negative-button handler of the disconnect dialog; it only dismisses the dialog and never reads
 * the preference it holds.
 */
package com.brametor.android.core.ui.help;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  final DisconnectAccountPreference preference;

  DismissClickListener(DisconnectAccountPreference preference) {
    this.preference = preference;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
