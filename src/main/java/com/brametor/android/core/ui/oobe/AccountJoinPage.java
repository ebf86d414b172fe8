/*
 * Drives the account-join step of the setup flow. It lays out the shared header and buttons,
 * listens for line-fee updates, restores input focus and hands the form's submit to
 * AccountJoinCallbacks. Its package-visible fields are state shared with helper classes:
 * LineFeeReceiver calls refreshLineFee to update lineFee, and AccountJoinCallbacks and
 * ConfirmJoinListener fill pendingJoinRequest and register existsReceiver. AccountExistsReceiver
 * then reads that request. hideKeyboard unregisters both receivers and records the focused child,
 * which the next showScreen uses to restore focus. The control app gets a trimmed layout, skips
 * fee lookups and finishes the activity on cancel.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brametor.android.api.ParcelableAccountLineFee;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.math.BigDecimal;

final class AccountJoinPage
  implements OobeStepHandler
{
  Context context;
  /**
   * Child of joinView that had focus when hideKeyboard last ran. It is null until then, and while
   * it is null showScreen skips restoring focus.
   */
  View focusedView;
  /**
   * Fee shown in the confirmation dialog. It starts at zero and falls back to zero whenever no
   * cached fee exists.
   */
  BigDecimal lineFee;
  private LineFeeReceiver lineFeeReceiver;
  AccountJoinView joinView;
  final OOBEActivity activity;
  BroadcastReceiver existsReceiver;
  /**
   * Credentials of the join being checked; it is replaced before each existence check and handed
   * on by AccountExistsReceiver.
   */
  ScreenText pendingJoinRequest;
  
  public AccountJoinPage(OOBEActivity activity, Context context)
  {
    this.activity = activity;
    this.pendingJoinRequest = null;
    this.lineFee = BigDecimal.ZERO;
    this.lineFeeReceiver = new LineFeeReceiver(this);
    this.existsReceiver = new AccountExistsReceiver(this);
    this.context = context;
  }
  
  @Override
  public final void cancel()
  {
    // The control app has no earlier step here, so cancelling closes the activity; other apps go
    // back to account linking.
    if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
    {
      this.activity.finish();
      return;
    }
    this.activity.navigate(OobeStep.ACCOUNT_LINK, null);
  }
  
  /**
   * Uses the cached fee when one exists; otherwise it asks the service to fetch the fee and uses
   * zero for now. When the fee-updated broadcast arrives, LineFeeReceiver calls this method again
   * to read the cache.
   */
  final void refreshLineFee()
  {
    ParcelableAccountLineFee fee = this.activity.serviceManager.getAccountLineFeeCache();
    if (fee == null)
    {
      this.activity.serviceManager.fetchAccountLineFee();
      this.lineFee = BigDecimal.ZERO;
      return;
    }
    this.lineFee = fee.getFee();
  }
  
  @Override
  public final void showScreen(Object argument)
  {
    if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
    {
      this.activity.statusText.setVisibility(View.GONE);
      this.activity.headerLayout.setVisibility(View.GONE);
    }
    else
    {
      this.activity.statusText.setText(StringRes.account_join_title);
    }
    this.activity.contentContainer.setVisibility(View.VISIBLE);
    this.activity.secondaryButton.setVisibility(View.VISIBLE);
    this.activity.secondaryButton.setEnabled(true);
    this.activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(CoreDrawables.ic_button_back, 0, 0, 0);
    this.activity.secondaryButton.setText(StringRes.button_cancel);
    this.activity.primaryButton.setVisibility(View.VISIBLE);
    this.activity.primaryButton.setEnabled(true);
    this.activity.primaryButton.setText(StringRes.button_join);
    // Registered before refreshLineFee runs, so an update broadcast after the fetch it may start
    // reaches this page; hideKeyboard unregisters it.
    OOBEActivity.registerReceiver(this.activity, this.lineFeeReceiver, new IntentFilter("com.brametor.android.INTENT_ACCOUNT_LINE_FEE_UPDATED"), ItsOnActivity.appType.getPermission(), null);
    if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP) {
      refreshLineFee();
    }
    // Restore focus to the input that was active when the page was left
    if (this.focusedView != null)
    {
      this.focusedView.clearFocus();
      if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP)
      {
        // Outside the control app, the checked radio decides whether the primary or the secondary
        // input gets focus back.
        if (this.joinView.primaryRadio.isChecked()) {
          this.joinView.primaryInput.requestFocus();
        } else {
          this.joinView.secondaryInput.requestFocus();
        }
      }
      else
      {
        this.joinView.primaryInput.requestFocus();
      }
    }
    // The control app overrides the title and primary label set above and hides the back button,
    // leaving a single action.
    if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
    {
      this.activity.statusText.setText(StringRes.control_app_join_title);
      this.activity.secondaryButton.setVisibility(View.INVISIBLE);
      this.activity.primaryButton.setText(StringRes.control_app_join_button);
      return;
    }
    this.activity.statusText.setText(StringRes.account_join_title);
  }
  
  @Override
  public final View getView2()
  {
    // The view is built once and reused, so field contents and radio state survive leaving and
    // re-entering the step.
    if (this.joinView == null)
    {
      Context context = this.context;
      ItsOnServiceConnector serviceConnector = this.activity.serviceManager;
      this.joinView = new AccountJoinView(context);
    }
    return this.joinView;
  }
  
  @Override
  public final void hideKeyboard()
  {
    // The catch absorbs the IllegalArgumentException thrown for a receiver that isn't registered,
    // which is the case for existsReceiver until a save starts a check.
    try
    {
      OOBEActivity.unregisterReceiver(this.activity, this.existsReceiver);
      OOBEActivity.unregisterReceiver(this.activity, this.lineFeeReceiver);
    }
    catch (IllegalArgumentException ignored) {}
    InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Recorded before the keyboard is hidden, so showScreen can restore focus later; it is null
    // when no child has focus.
    this.focusedView = this.joinView.getFocusedChild();
    if ((inputManager != null) && (this.focusedView != null)) {
      inputManager.hideSoftInputFromWindow(this.focusedView.getWindowToken(), 2);
    }
  }
  
  @Override
  public final void submit()
  {
    // A new callbacks object is made for each submit, and it holds nothing but a reference to this
    // page.
    this.joinView.submit(new AccountJoinCallbacks(this));
  }
}
