/*
 * Reacts to the join form's cancel, error and save events, with behaviour split by app type. In
 * the control app, cancel and error check the number and primary fields and show an error for the
 * first empty one. In the control app, save also requires a network and then starts the
 * account-existence check at once. In other apps, cancel and error show fixed dialogs, and save
 * first asks the user to confirm the line fee, leaving the check to ConfirmJoinListener. In both
 * cases the answer arrives at the page's existsReceiver, which reads pendingJoinRequest.
 */
package com.brametor.android.core.ui.oobe;

import android.app.Dialog;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.TextView;
import android.view.Gravity;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;

final class AccountJoinCallbacks
  implements AccountActionListener
{
  final AccountJoinPage page;
  
  AccountJoinCallbacks(AccountJoinPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onCancel()
  {
    if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP)
    {
      this.page.activity.showDialog(7);
      return;
    }
    // Both fields are trimmed, so input made only of spaces counts as empty.
    String numberText = this.page.joinView.numberInput.getText().toString().trim();
    String primaryText = this.page.joinView.primaryInput.getText().toString().trim();
    // The number field is checked first, so when both fields are empty only the number error is
    // shown.
    if (TextUtils.isEmpty(numberText))
    {
      DialogHelper.showErrorDialog(this.page.activity.getString(StringRes.errorTitle), this.page.activity.getString(StringRes.error_number_required), this.page.activity, false);
      this.page.joinView.numberInput.requestFocus();
      UiHelper.hideKeyboard(this.page.activity.getBaseContext(), this.page.joinView.numberInput);
      return;
    }
    if (TextUtils.isEmpty(primaryText))
    {
      DialogHelper.showErrorDialog(this.page.activity.getString(StringRes.errorTitle), this.page.activity.getString(StringRes.error_primary_required), this.page.activity, false);
      this.page.joinView.primaryInput.requestFocus();
      UiHelper.hideKeyboard(this.page.activity.getBaseContext(), this.page.joinView.numberInput);
      return;
    }
  }
  
  @Override
  public final void onError()
  {
    if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP)
    {
      this.page.activity.showDialog(8);
      return;
    }
    // Only the number field is checked here; when it is filled, nothing happens.
    String numberText = this.page.joinView.numberInput.getText().toString().trim();
    if (TextUtils.isEmpty(numberText))
    {
      DialogHelper.showErrorDialog(this.page.activity.getString(StringRes.errorTitle), this.page.activity.getString(StringRes.error_number_required), this.page.activity, false);
      this.page.joinView.numberInput.requestFocus();
      UiHelper.hideKeyboard(this.page.activity.getBaseContext(), this.page.joinView.numberInput);
      return;
    }
  }
  
  @Override
  public final void onSave(String email, String password, String code)
  {
    // Only the control app checks connectivity at this point; other apps go on to the fee dialog
    // without it.
    if ((ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP) && (!UiHelper.isNetworkAvailable(this.page.activity)))
    {
      this.page.activity.showDialog(16);
      UiHelper.hideKeyboard(this.page.activity.getBaseContext(), this.page.joinView.numberInput);
      return;
    }
    // The fee text is built from page.lineFee, which stays zero until refreshLineFee finds a
    // cached fee, and is formatted with the service's currency code.
    if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP)
    {
      // Ask the user to confirm the extra line fee before joining
      Dialog dialog = DialogHelper.createHtmlDialogWithTitleResource(this.page.activity, StringRes.line_fee_title, String.format(this.page.context.getString(StringRes.line_fee_message), new Object[] { UiHelper.formatCurrency(this.page.lineFee, this.page.activity.serviceManager.getCurrencyCode()) }), StringRes.button_cancel, new ConfirmDismissListener(this), StringRes.button_ok, new ConfirmJoinListener(this, email, password, code));
      ((TextView)dialog.findViewById(IdRes.dialogMessage)).setGravity(Gravity.LEFT);
      // show returns at once, and no check has started yet: it begins only when
      // ConfirmJoinListener runs on OK, while Cancel only dismisses the dialog.
      dialog.show();
      return;
    }
    // The request must be stored before the check is sent, because AccountExistsReceiver navigates
    // with it when the account exists.
    this.page.pendingJoinRequest = new ScreenText(this.page.activity, email, password, code);
    // The receiver is registered only when a check starts, and the page's hideKeyboard unregisters
    // it when the step is left.
    OOBEActivity.registerReceiver(this.page.activity, this.page.existsReceiver, new IntentFilter("com.brametor.android.INTENT_CHECK_ACCOUNT_EXISTS_RESULT"), ItsOnActivity.appType.getPermission(), null);
    this.page.activity.serviceManager.checkIfAccountExists(email);
  }
}
