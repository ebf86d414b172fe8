/*
 * OK handler for the line-fee confirmation dialog, holding the credentials from onSave until the
 * user confirms. On click it disables the primary button, registers existsReceiver, shows a
 * checking-account label and asks the service whether the email has an account.
 * AccountExistsReceiver undoes these button changes when the answer comes.
 */
package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;
import android.content.IntentFilter;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;

final class ConfirmJoinListener
  implements DialogInterface.OnClickListener
{
  final AccountJoinCallbacks outer;
  final String email;
  final String password;
  final String code;
  
  ConfirmJoinListener(AccountJoinCallbacks outer, String email, String password, String code)
  {
    this.outer = outer;
    this.email = email;
    this.password = password;
    this.code = code;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.outer.page.activity.primaryButton.setEnabled(false);
    // Stored before the check is sent, because AccountExistsReceiver reads it when the account
    // exists.
    this.outer.page.pendingJoinRequest = new ScreenText(this.outer.page.activity, this.email, this.password, this.code);
    OOBEActivity.registerReceiver(this.outer.page.activity, this.outer.page.existsReceiver, new IntentFilter("com.brametor.android.INTENT_CHECK_ACCOUNT_EXISTS_RESULT"), ItsOnActivity.appType.getPermission(), null);
    this.outer.page.activity.setButtonsVisible(true, StringRes.checking_account, -1);
    this.outer.page.activity.serviceManager.checkIfAccountExists(this.email);
  }
}
