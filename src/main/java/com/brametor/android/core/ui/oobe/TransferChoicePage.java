/*
 * Lets the user choose between number porting, a new number and going straight to the tutorial,
 * then navigates to the chosen step. Three click listeners write selectedState on this page, and
 * submit reads it. showScreen looks up the radios in the activity, resets the choice to the
 * tutorial and enables or disables the new-number option from the navigation argument.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;


public class TransferChoicePage
  implements OobeStepHandler
{
  final OOBEActivity activity;
  Context context;
  private RadioButton newNumberButton;
  private RadioButton portingButton;
  /**
   * The step submit navigates to. It is reset to TUTORIAL on every showScreen, so a choice from an
   * earlier visit is not reused.
   */
  OobeStep selectedState;
  private RadioButton tutorialButton;
  private AccountTransferView transferView;
  
  public TransferChoicePage(OOBEActivity activity, Context context)
  {
    this.activity = activity;
    this.selectedState = OobeStep.TUTORIAL;
    this.context = context;
  }
  
  @Override
  public void cancel()
  {
    this.activity.navigate(OobeStep.ACCOUNT_JOIN, null);
  }
  
  @Override
  public final View getView2()
  {
    if (this.transferView == null) {
      this.transferView = new AccountTransferView(this.context);
    }
    return this.transferView;
  }
  
  @Override
  public final void hideKeyboard() {}
  
  @Override
  public final void showScreen(Object argument)
  {
    this.activity.statusText.setText(StringRes.account_transfer_title);
    this.activity.contentContainer.setVisibility(View.VISIBLE);
    this.activity.secondaryButton.setVisibility(View.GONE);
    this.activity.secondaryButton.setEnabled(false);
    this.activity.secondaryButton.setText(StringRes.button_back);
    this.activity.primaryButton.setVisibility(View.VISIBLE);
    this.activity.primaryButton.setEnabled(true);
    this.activity.primaryButton.setText(StringRes.button_next);
    this.portingButton = ((RadioButton)this.activity.findViewById(IdRes.transfer_option_radio));
    this.newNumberButton = ((RadioButton)this.activity.findViewById(IdRes.transfer_alt_radio));
    this.tutorialButton = ((RadioButton)this.activity.findViewById(IdRes.transfer_skip_radio));
    // The brand name from the application object is compared with the brandName string resource,
    // and only on a match do the three radios get the custom drawable.
    if (((CustomUI)this.activity.getContext().getApplicationContext()).getBrandName().equals(this.activity.getResources().getString(StringRes.brandName)))
    {
      this.portingButton.setButtonDrawable(CoreDrawables.radio_button_custom);
      this.newNumberButton.setButtonDrawable(CoreDrawables.radio_button_custom);
      this.tutorialButton.setButtonDrawable(CoreDrawables.radio_button_custom);
    }
    boolean enabled = true;
    // A null argument keeps the new-number option enabled, and a Boolean argument sets its state,
    // so false disables it.
    if (argument != null) {
      enabled = ((Boolean)argument).booleanValue();
    }
    this.portingButton.setOnClickListener(new PortingChoiceListener(this));
    this.newNumberButton.setOnClickListener(new NewNumberChoiceListener(this));
    this.newNumberButton.setEnabled(enabled);
    this.tutorialButton.setOnClickListener(new TutorialChoiceListener(this));
    // The checked radio and selectedState are set together, so the default on screen matches what
    // submit will use.
    this.selectedState = OobeStep.TUTORIAL;
    this.tutorialButton.setChecked(true);
  }
  
  @Override
  public void submit()
  {
    String message = "Next state = " + this.selectedState;
    if (this.activity.stateHandlers.get(this.selectedState) == null) {
      this.activity.finish();
    }
    this.activity.navigate(this.selectedState, null);
  }
}
