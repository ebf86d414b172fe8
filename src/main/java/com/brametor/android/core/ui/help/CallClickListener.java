/*
 * Click handler for the ticket screen's call button. It picks the default or secondary-brand
 * support number by comparing the activity's customUI brand name with the secondary brand string,
 * then opens the dialer on that number with a tel: URI.
 */
package com.brametor.android.core.ui.help;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brametor.android.core.StringRes;

final class CallClickListener implements View.OnClickListener {
  final CreateSupportTicketActivity activity;

  CallClickListener(CreateSupportTicketActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    String phoneNumber = activity.getString(StringRes.supportPhone);
    if (activity.customUI.getBrandName().equals(activity.getResources().getString(StringRes.secondaryBrandName))) {
      // Replace default phone number
      phoneNumber = activity.getString(StringRes.secondarySupportPhone);
    }
    Intent intent = new Intent(Intent.ACTION_DIAL,
        Uri.parse("tel:" + phoneNumber));
    activity.startActivity(intent);
  }
}
