/*
 * Turns the activate-in-zip result broadcast into the screen state of ActivateInZipPage. It hides
 * the progress bar and then acts on the result. A completed activation shows the new number with
 * only the back button, a queued one shows a message with only the forward button, and failures
 * show a message with only the back button. Messages that mention the postal code use the value
 * the page read in showScreen.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.api.ServiceConstants.ActivateInZipResult;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;


final class ActivateInZipReceiver
  extends BroadcastReceiver
{
  final ActivateInZipPage page;
  
  ActivateInZipReceiver(ActivateInZipPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Without this extra nothing changes, and the progress bar stays visible.
    String result = intent.getStringExtra("ACTIVATE_IN_ZIP_RESULT");
    if (result != null)
    {
      this.page.detailText = ((TextView)this.page.activity.findViewById(IdRes.activate_in_zip_text));
      String message = "ACTIVATE in ZIP result " + result;
      ((ProgressBar)this.page.activity.findViewById(IdRes.activate_in_zip_progress)).setVisibility(View.INVISIBLE);
      // Enum.valueOf throws IllegalArgumentException for a string that names no
      // ActivateInZipResult constant.
      switch (ActivateInZipResult.valueOf(result))
      {
      case ACTIVATE_COMPLETE: 
        this.page.headerText.setText(this.page.activity.getString(StringRes.activate_in_zip_complete));
        ((TextView)this.page.activity.findViewById(IdRes.new_number_value)).setText(PhoneNumberUtils.formatNumber(intent.getStringExtra("ACTIVATE_IN_ZIP_NUMBER")));
        this.page.activity.secondaryButton.setVisibility(View.VISIBLE);
        this.page.activity.secondaryButton.setEnabled(true);
        this.page.activity.primaryButton.setVisibility(View.INVISIBLE);
        this.page.activity.primaryButton.setEnabled(false);
        break;
      case ACTIVATE_QUEUED: 
        this.page.headerText.setText(String.format(this.page.activity.getString(StringRes.activate_in_zip_queued), new Object[] { this.page.postalCode }));
        this.page.activity.secondaryButton.setVisibility(View.INVISIBLE);
        this.page.activity.secondaryButton.setEnabled(false);
        this.page.activity.primaryButton.setVisibility(View.VISIBLE);
        this.page.activity.primaryButton.setEnabled(true);
        // The label comes from the page's overridable getQueuedButtonText.
        this.page.activity.primaryButton.setText(this.page.getQueuedButtonText());
        break;
      // No coverage and both failure kinds share one outcome, with the message formatted from the
      // postal code.
      case ACTIVATE_NO_COVERAGE: 
      case FAILURE: 
      case FAILURE_RETRY: 
        String failureText = this.page.activity.getString(StringRes.activate_in_zip_failed);
        this.page.activity.secondaryButton.setVisibility(View.VISIBLE);
        this.page.activity.secondaryButton.setEnabled(true);
        this.page.activity.primaryButton.setVisibility(View.INVISIBLE);
        this.page.activity.primaryButton.setEnabled(false);
        this.page.headerText.setText(String.format(failureText, new Object[] { this.page.postalCode }));
        break;
      // Any other constant leaves the text and buttons as they were, and only the progress bar is
      // hidden.
      default: 
        break;
      }
    }
  }
}
