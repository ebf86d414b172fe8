/*
 * Preference entry that asks for confirmation before disconnecting the account. A tap builds a
 * dialog from string resources: its dismiss button only closes the dialog, and its confirm button
 * runs ConfirmDisconnectClickListener.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.DialogHelper;

public class DisconnectAccountPreference extends Preference {

  /**
   * Package-private so that the dialog listeners can reach the context.
   */
  Context context = null;
  /**
   * Static counters shared across all instances; the confirm handler resets them to 10 and 0
   * before disconnecting.
   */
  public static int retryCount = 0;
  public static long retryTime = 0;

  public DisconnectAccountPreference(Context context) {
    super(context);
    this.context = context;
  }

  public DisconnectAccountPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public DisconnectAccountPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.preference.Preference#onClick()
   */
  @Override
  protected void onClick() {

    DialogInterface.OnClickListener snl = new DismissClickListener(this);
    DialogInterface.OnClickListener dl =  new ConfirmDisconnectClickListener(this);
    DialogHelper.createDialogFromResources(
        context, StringRes.disconnectAccountTitle, StringRes.disconnectAccountMessage, StringRes.disconnectDismiss, snl, StringRes.disconnectConfirm,
        dl).show();
  }

}
