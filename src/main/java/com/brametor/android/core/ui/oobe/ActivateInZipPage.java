/*
 * Runs the step that asks the service to activate a number in the account's postal code and shows
 * its progress. showScreen hides both buttons and sets the waiting text. If account information is
 * available, it also reads the postal code and opens a dialog: OK sends the activation request
 * through ZipRetryListener, and Cancel goes to the ACCOUNT_JOIN_TRANSFER step through
 * TransferConfirmListener. ActivateInZipReceiver is registered from showScreen until hideKeyboard
 * and turns the result broadcast into text and button changes.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.porting.MdnHelper;
import com.brametor.android.core.util.DialogHelper;


public class ActivateInZipPage
  implements OobeStepHandler
{
  private AccountNewNumberView accountNewNumberView;
  final OOBEActivity activity;
  Context context;
  TextView detailText;
  TextView headerText;
  String postalCode;
  BroadcastReceiver zipResultReceiver;
  
  public ActivateInZipPage(OOBEActivity activity, Context context)
  {
    this.activity = activity;
    this.zipResultReceiver = new ActivateInZipReceiver(this);
    this.context = context;
  }
  
  @Override
  public final void cancel()
  {
    // Passes false as the step argument, while TransferConfirmListener passes true for the same
    // step.
    this.activity.navigate(OobeStep.ACCOUNT_JOIN_TRANSFER, Boolean.valueOf(false));
  }
  
  // Label of the primary button once the activation has been queued
  protected int getQueuedButtonText()
  {
    // The class and this method are not final, so a subclass can change the label that
    // ActivateInZipReceiver applies on a queued result.
    return StringRes.button_next;
  }
  
  @Override
  public final View getView2()
  {
    if (this.accountNewNumberView == null) {
      this.accountNewNumberView = new AccountNewNumberView(this.context);
    }
    return this.accountNewNumberView;
  }
  
  @Override
  public final void hideKeyboard()
  {
    OOBEActivity.unregisterReceiver(this.activity, this.zipResultReceiver);
  }
  
  @Override
  public void showScreen(Object argument)
  {
    this.activity.statusText.setText(StringRes.activate_in_zip_title);
    this.activity.contentContainer.setVisibility(View.VISIBLE);
    this.activity.secondaryButton.setText(StringRes.button_back);
    // Both buttons stay hidden until the receiver gets a result; the back label is set now so it
    // is ready when the secondary button appears.
    this.activity.secondaryButton.setVisibility(View.GONE);
    this.activity.secondaryButton.setEnabled(false);
    this.activity.primaryButton.setVisibility(View.GONE);
    this.activity.primaryButton.setEnabled(false);
    this.headerText = ((TextView)this.activity.findViewById(IdRes.activate_in_zip_text));
    this.detailText = ((TextView)this.activity.findViewById(IdRes.activate_in_zip_text));
    this.headerText.setText(StringRes.activate_in_zip_waiting);
    this.detailText.setText(StringRes.activate_in_zip_waiting);
    ParcelableAccountInformation information = this.activity.serviceManager.getAccountInformation();
    // Without account information, postalCode is not set and no dialog is shown, so this screen
    // sends no activation request.
    if (information != null)
    {
      this.postalCode = information.getContactAddress().getPostalCode();
      String message = "ZIP " + this.postalCode;
      DialogHelper.createHtmlDialogWithTitleResource(this.activity, StringRes.activate_in_zip_dialog_title, String.format(this.activity.getString(StringRes.activate_in_zip_dialog_message), new Object[] { PhoneNumberUtils.formatNumber(MdnHelper.getPhoneNumber(this.activity)) }), StringRes.button_cancel, new TransferConfirmListener(this), StringRes.button_ok, new ZipRetryListener(this)).show();
    }
    // The request is sent only after OK is tapped, which happens after showScreen returns, so the
    // receiver is in place before any result.
    OOBEActivity.registerReceiver(this.activity, this.zipResultReceiver, new IntentFilter("com.brametor.android.INTENT_ACTIVATE_IN_ZIP_RESULT"), ItsOnActivity.appType.getPermission(), null);
  }
  
  @Override
  public void submit()
  {
    // Reached from the primary button, which the receiver shows only for a queued activation.
    this.activity.setPostInitStep(OobeStep.ACCOUNT_JOIN_NEW_NUMBER);
    this.activity.navigate(OobeStep.TUTORIAL, null);
  }
}
