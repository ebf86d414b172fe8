/*
 * Activation prompt step. showScreen shows the primary button, shows a cancel button for apps
 * other than the control app, and enables setup through UiHelper. submit picks the next step by
 * app type, and cancel leaves setup entirely.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.UiHelper;

final class ActivationStep implements OobeStepHandler {
    ActivationView activationView;
    final OOBEActivity activity;
    Context context;

    public ActivationStep(OOBEActivity activity, Context context) {
        this.activity = activity;
        activationView = new ActivationView(this.activity);
        this.context = context;
    }

    @Override
    public View getView2() {
        // Each call builds a fresh ActivationView with the stored context, which replaces the view
        // created in the constructor.
        activationView = new ActivationView(context);
        return activationView;
    }

    @Override
    public void showScreen(Object params) {
        activity.contentContainer.setVisibility(View.VISIBLE);
        activity.statusText.setText(StringRes.activation_status);
        activity.primaryButton.setText(StringRes.activation_next_button);
        activity.primaryButton.setEnabled(true);
        activity.primaryButton.setVisibility(View.VISIBLE);
        if (!AppType.CONTROL_APP.equals(ItsOnActivity.appType.getAppType())) {
            activity.secondaryButton.setVisibility(View.VISIBLE);
            activity.secondaryButton.setText(StringRes.activation_cancel_button);
        }
        // Setup is switched on each time this screen is shown.
        UiHelper.enableOobe(activity);
    }

    @Override
    public void submit() {
        // The activation view is flagged for removal before navigating away from it.
        activity.setRemoveActivationView();
        // The control app continues to ACCOUNT_JOIN and every other app type continues to
        // ACCOUNT_LINK.
        if (AppType.CONTROL_APP.equals(ItsOnActivity.appType.getAppType())) {
            activity.navigate(OobeStep.ACCOUNT_JOIN, null);
        } else {
            activity.navigate(OobeStep.ACCOUNT_LINK, null);
        }
    }

    @Override
    public void cancel() {
        activity.exitOobe(context);
    }

    @Override
    public void hideKeyboard() {
    }

}
