/*
 * Step handler for the license agreement screen. getView2 builds the EULA view once and reuses it
 * afterwards. showScreen sets up the shared buttons and clears the status text. submit records
 * acceptance and then moves to INITIALIZE, and cancel opens the retry dialog.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.brametor.android.core.StringRes;

final class EulaStep implements OobeStepHandler {
    final OOBEActivity activity;
    Context context;
    EULAView eulaView;

    public EulaStep(OOBEActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public View getView2()
    {
        // Later calls return the same instance, so the view and its listener are each created only
        // once.
        if(eulaView == null)
        {
            EulaClickListener listener = new EulaClickListener(this);
            // This enables the primary button only when the view is first created; showScreen
            // enables it again every time the screen is shown.
            activity.primaryButton.setEnabled(true);
            eulaView = new EULAView(context, listener);
        }
        return eulaView;
    }

    public void showScreen(Object obj)
    {
        // The back button is hidden unless skipping is allowed.
        if(!activity.isSkipAllowed())
            OOBEActivity.hideBackButton(activity);
        activity.secondaryButton.setVisibility(View.VISIBLE);
        activity.secondaryButton.setEnabled(true);
        activity.secondaryButton.setText(StringRes.oobe_secondary_button);
        activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        activity.primaryButton.setVisibility(View.VISIBLE);
        activity.primaryButton.setEnabled(true);
        activity.statusText.setText("");
        activity.statusText.setBackgroundColor(Color.parseColor("#ffffff"));
        activity.primaryButton.setText(StringRes.eula_primary_button);

    }

    public void submit()
    {
        // Acceptance is saved and sent to the service before navigating to INITIALIZE.
        // InitializeStep sends a non-control app with no account back to EULA while
        // serviceManager.isEulaAccepted() is false.
        activity.saveEulaSettings();
        activity.serviceManager.acceptEula();
        {
            OOBEActivity.acceptEula(activity);
            activity.navigate(OobeStep.INITIALIZE, null);
        }
    }

    public void cancel()
    {
        this.activity.showRetryDialog(context);
    }

    public void hideKeyboard() {

    }
}
