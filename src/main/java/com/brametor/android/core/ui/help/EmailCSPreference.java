/*
 * Preference entry whose tap starts a send intent addressed to the support email string, so a mail
 * app can compose the message, and then runs the base click handling.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.core.StringRes;

public class EmailCSPreference extends Preference {

  public EmailCSPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EmailCSPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }


  @Override
  protected void onClick() {
    String emailAddress = super.getContext().getString(StringRes.supportEmail);

    Intent i = new Intent(Intent.ACTION_SEND);
    // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in one.
    i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});    
    i.setType("plain/text");
    super.getContext().startActivity(i);
    super.onClick();
  }

}
