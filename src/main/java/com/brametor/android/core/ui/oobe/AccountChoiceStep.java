/*
 * Step handler for the screen where the user picks between joining an account and creating a new
 * one. getView2 calls the service manager's fetchAccountLineFee, then builds a button bar wired to
 * AccountChoiceCallbacks. showScreen does one of two things: if skipping is not allowed it hands
 * off to OOBEActivity2, otherwise it sets up the shared activity buttons and title. cancel returns
 * to EULA, and hideKeyboard restores the default secondary and primary button setup.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.UiHelper;

final class AccountChoiceStep implements OobeStepHandler {
    final OOBEActivity activity;

    Context context;

    private ButtonBarView accountView;

    public AccountChoiceStep(OOBEActivity oobeActivity, Context context)
    {
        activity = oobeActivity;
        this.context = context;
    }

    @Override
    public View getView2() {
        Context context = this.context;
        activity.serviceManager.fetchAccountLineFee();        
        // Nothing is cached: each getView2 call creates a new ButtonBarView and listener, while
        // the other steps reuse their view.
        accountView = new ButtonBarView(context);
        accountView.setListener(new AccountChoiceCallbacks(this));
        return accountView;
    }

    @Override
    public void showScreen(Object obj) {
        // When skipping is not allowed, this step's layout is never shown, because the activity is
        // replaced by OOBEActivity2.
        if(!activity.isSkipAllowed())
        {
            // Hand over to OOBEActivity2 without a transition animation
            UiHelper.enableOobe(activity);
            Intent intent = new Intent(context, OOBEActivity2.class);
            intent.addFlags(0x10000);
            activity.startActivity(intent);
            activity.finish();
            // Called after finish so that this activity's exit is not animated either; passing 0
            // for both arguments means no enter or exit animation.
            activity.overridePendingTransition(0, 0);
        } else
        {
            activity.contentContainer.setVisibility(View.VISIBLE);
            // Only the secondary button is offered on this screen. Its icon is cleared so that a
            // drawable left by another step does not show.
            activity.primaryButton.setVisibility(View.INVISIBLE);
            activity.secondaryButton.setVisibility(View.VISIBLE);
            activity.secondaryButton.setEnabled(true);
            activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            activity.secondaryButton.setText(StringRes.account_choice_secondary_button);
            activity.showTitle(StringRes.account_choice_title);
        }

    }

    @Override
    public void submit() {
    }

    @Override
    public void cancel() {
        // Backing out of the choice always goes to the EULA step, whatever screen came before.
        activity.navigate(OobeStep.EULA, null);
    }

    @Override
    public void hideKeyboard() {
        // Undoes the layout set by showScreen. The secondary button gets its default text and left
        // icon back, and the primary button, which showScreen hid, becomes visible and enabled
        // again.
        activity.contentContainer.setVisibility(View.VISIBLE);
        activity.secondaryButton.setVisibility(View.VISIBLE);
        activity.secondaryButton.setEnabled(true);
        activity.secondaryButton.setText(StringRes.oobe_default_secondary_button);
        activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(CoreDrawables.oobe_secondary_button_icon, 0, 0, 0);
        activity.primaryButton.setVisibility(View.VISIBLE);
        activity.primaryButton.setEnabled(true);
    }
}
