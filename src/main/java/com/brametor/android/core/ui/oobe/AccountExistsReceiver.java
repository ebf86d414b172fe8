/*
 * Handles the broadcast answer to an account-existence check started by AccountJoinCallbacks or
 * ConfirmJoinListener. It first resets the buttons, then routes on the result string: an existing
 * account moves to the join-wait step carrying the pending request, and email and failure results
 * open dialogs. It reads all its state from the owning AccountJoinPage, so that page's
 * pendingJoinRequest must be set before the check is sent.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.billing.JoinMode;
import com.brametor.android.core.util.AppType;


final class AccountExistsReceiver
  extends BroadcastReceiver
{
  final AccountJoinPage page;
  
  AccountExistsReceiver(AccountJoinPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // A broadcast without this extra is ignored completely, and the buttons keep whatever state
    // they had.
    String result = intent.getStringExtra("CHECK_ACCOUNT_EXISTS_RESULT");
    if (result != null)
    {
      // Clears the checking-account label set by ConfirmJoinListener and re-enables the primary
      // button it disabled, before any result branch runs.
      this.page.activity.setButtonsVisible(false, -1, -1);
      this.page.activity.primaryButton.setEnabled(true);
      String message = "EXISTS result " + result;
      if (result.equals("ACCOUNT_EXISTS"))
      {
        ItsOnActivity.activeFlag = false;
        if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP)
        {
          // A non-empty subtitle on the pending request selects password joining, and an empty or
          // null one selects code joining. The activity and the plans fragment always get the same
          // mode.
          if (!TextUtils.isEmpty(this.page.pendingJoinRequest.subtitle))
          {
            this.page.activity.setOobeState(JoinMode.JOIN_PASSWORD);
            this.page.activity.plansFragment.setJoinMode(JoinMode.JOIN_PASSWORD);
          }
          else
          {
            this.page.activity.plansFragment.setJoinMode(JoinMode.JOIN_ONCODE);
            this.page.activity.setOobeState(JoinMode.JOIN_ONCODE);
          }
        }
        this.page.activity.navigate(OobeStep.ACCOUNT_JOIN_WAIT, this.page.pendingJoinRequest);
        return;
      }
      if (result.equals("INVALID_EMAIL"))
      {
        this.page.activity.showDialog(9);
        return;
      }
      if (result.equals("VALID_EMAIL"))
      {
        this.page.activity.showDialog(10);
        return;
      }
      // Any other result string shows no dialog, so the user only sees the buttons re-enabled.
      if ((result.equals("FAILURE")) || (result.equals("FAILURE_RETRY"))) {
        this.page.activity.showDialog(13);
      }
    }
  }
}
