/*
 * Cancel handler for the line-fee confirmation dialog: it only dismisses the dialog, so no account
 * check starts and pendingJoinRequest is left unchanged.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

final class ConfirmDismissListener
  implements DialogInterface.OnClickListener
{
  final AccountJoinCallbacks callbacks;
  
  ConfirmDismissListener(AccountJoinCallbacks callbacks)
  {
    this.callbacks = callbacks;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
