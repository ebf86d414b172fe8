/*
 * Records the new-number step as the transfer page's choice when its radio is tapped;
 * TransferChoicePage.submit navigates to whichever step was recorded last.
 */
package com.brametor.android.core.ui.oobe;

import android.view.View;


final class NewNumberChoiceListener
  implements View.OnClickListener
{
  final TransferChoicePage page;
  
  NewNumberChoiceListener(TransferChoicePage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.page.selectedState = OobeStep.ACCOUNT_JOIN_NEW_NUMBER;
    String message = "state = " + this.page.selectedState;
  }
}
