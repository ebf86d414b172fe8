/*
 * Shows the tutorial title and a start button with no back button, and submitting navigates to the
 * TUTORIAL step. cancel and hideKeyboard do nothing.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;

import com.brametor.android.core.StringRes;

final class TutorialPage
  implements OobeStepHandler
{
  final OOBEActivity activity;
  Context context;
  
  public TutorialPage(OOBEActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }
  
  @Override
  public final void cancel() {}
  
  @Override
  public final View getView2()
  {
    // A new view is built on every call, unlike the other steps, so nothing in it is kept between
    // visits.
    return new TitleBarView(this.context);
  }
  
  @Override
  public final void hideKeyboard() {}
  
  @Override
  public final void showScreen(Object argument)
  {
    this.activity.statusText.setText(StringRes.tutorial_title);
    this.activity.secondaryButton.setVisibility(View.INVISIBLE);
    this.activity.primaryButton.setVisibility(View.VISIBLE);
    this.activity.primaryButton.setText(this.activity.getString(StringRes.button_start_tutorial));
    this.activity.primaryButton.setEnabled(true);
  }
  
  @Override
  public final void submit()
  {
    this.activity.navigate(OobeStep.TUTORIAL, null);
  }
}
