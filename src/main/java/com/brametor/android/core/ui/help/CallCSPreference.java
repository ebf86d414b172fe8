/*
 * Preference entry that, when tapped, opens the phone dialer prefilled with the support number,
 * then runs the base Preference click handling. It switches to the secondary-brand number when the
 * app's brand name equals the secondary brand string.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

public class CallCSPreference extends Preference {

  public CallCSPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CallCSPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.preference.Preference#onClick()
   */
  @Override
  protected void onClick() {
    Context context = super.getContext();
    String phoneNumber = context.getString(StringRes.supportPhone);

    if (((CustomUI) context.getApplicationContext()).getBrandName().equals(context.getResources().getString(StringRes.secondaryBrandName))) {
      // Replace default phone number
      phoneNumber = context.getString(StringRes.secondarySupportPhone);
    }

    // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
    // permission is needed.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    super.getContext().startActivity(intent);
    super.onClick();
  }

}
