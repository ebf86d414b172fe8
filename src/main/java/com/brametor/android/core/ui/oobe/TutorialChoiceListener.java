/*
 * Records the tutorial step as the transfer page's choice when its radio is tapped, the same value
 * showScreen sets by default.
 */
package com.brametor.android.core.ui.oobe;

import android.view.View;


final class TutorialChoiceListener
  implements View.OnClickListener
{
  final TransferChoicePage page;
  
  TutorialChoiceListener(TransferChoicePage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.page.selectedState = OobeStep.TUTORIAL;
    String message = "state = " + this.page.selectedState;
  }
}
