/*
 * Cancel handler of the activate-in-zip dialog: it navigates to the ACCOUNT_JOIN_TRANSFER step
 * with true as the argument, then dismisses the dialog.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

final class TransferConfirmListener
  implements DialogInterface.OnClickListener
{
  final ActivateInZipPage page;
  
  TransferConfirmListener(ActivateInZipPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.page.activity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, Boolean.valueOf(true));
    dialog.dismiss();
  }
}
