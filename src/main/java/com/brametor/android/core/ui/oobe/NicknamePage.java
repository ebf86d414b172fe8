/*
 * Shows the join-complete message with a single Next button. Submitting opens a confirmation
 * dialog in the control app and moves to the nickname-update step in other apps. cancel and
 * hideKeyboard do nothing, because the page has no input fields or receivers.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppType;

final class NicknamePage
  implements OobeStepHandler
{
  final OOBEActivity activity;
  Context context;
  TextOnlyView textView;
  
  public NicknamePage(OOBEActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }
  
  @Override
  public final void cancel() {}
  
  @Override
  public final View getView2()
  {
    // Built once, and its text is set only when it is created.
    if (this.textView == null)
    {
      this.textView = new TextOnlyView(this.context);
      this.textView.setPrimaryText(StringRes.join_complete_message);
    }
    return this.textView;
  }
  
  @Override
  public final void hideKeyboard() {}
  
  @Override
  public final void showScreen(Object argument)
  {
    // Called with the same arguments AccountExistsReceiver uses to clear the checking label,
    // before only the Next button is shown.
    this.activity.setButtonsVisible(false, -1, -1);
    this.activity.statusText.setText(StringRes.join_complete_title);
    this.activity.primaryButton.setVisibility(View.VISIBLE);
    this.activity.secondaryButton.setVisibility(View.INVISIBLE);
    this.activity.primaryButton.setEnabled(true);
    this.activity.primaryButton.setText(StringRes.button_next);
  }
  
  @Override
  public final void submit()
  {
    if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
    {
      OOBEActivity.showConfirmDialog(this.activity, this.context);
      return;
    }
    this.activity.navigate(OobeStep.UPDATE_NICKNAME, null);
  }
}
