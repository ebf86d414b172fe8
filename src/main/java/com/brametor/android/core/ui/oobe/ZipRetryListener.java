/*
 * OK handler of the activate-in-zip dialog: it resets the detail text to the waiting message and
 * sends the activation request for the postal code the page read in showScreen.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

import com.brametor.android.core.StringRes;

final class ZipRetryListener
  implements DialogInterface.OnClickListener
{
  final ActivateInZipPage page;
  
  ZipRetryListener(ActivateInZipPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.page.detailText.setText(StringRes.activate_in_zip_waiting);
    this.page.activity.serviceManager.activateSubscriberInZip(this.page.postalCode);
    dialog.dismiss();
  }
}
