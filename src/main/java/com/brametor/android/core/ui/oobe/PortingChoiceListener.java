/*
 * Records the number-porting step as the transfer page's choice when its radio is tapped; submit
 * later navigates to it.
 */
package com.brametor.android.core.ui.oobe;

import android.view.View;


final class PortingChoiceListener
  implements View.OnClickListener
{
  final TransferChoicePage page;
  
  PortingChoiceListener(TransferChoicePage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.page.selectedState = OobeStep.NUMBER_PORTING;
    String message = "state = " + this.page.selectedState;
  }
}
