/*
 * Shows the activation outcome and lets the user act on it. showScreen reads a Boolean, where null
 * counts as success, and sets the status text, the message and an enabled primary button. submit
 * then opens help on failure or moves to INITIALIZE on success. showScreen writes to the text view
 * that getView2 creates, so getView2 has to run first.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.help.Help2Activity;

final class ActivationResultStep2 implements OobeStepHandler {
    final OOBEActivity activity;
    TextOnlyView textView;
    Boolean activated;
    Context context;

    public ActivationResultStep2(OOBEActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public View getView2() {
        if (textView == null) {
            textView = new TextOnlyView(context);
            textView.setPrimaryText(StringRes.activation_failed_message);
        }
        return textView;
    }

    @Override
    public void showScreen(Object params) {
        // A null or missing param is treated as a successful activation.
        activated = (Boolean) params;
        if (activated == null) {
            activated = new Boolean(true);
        }
        if (activated) {
            // On success ACTIVATION_RESULT is recorded as the post-init step; submit clears it
            // again.
            activity.setPostInitStep(OobeStep.ACTIVATION_RESULT);
        }
        activity.contentContainer.setVisibility(View.VISIBLE);
        if (activated) {
            activity.statusText.setText(StringRes.activation_success_status);
            textView.setPrimaryText(StringRes.activation_success_message);
        } else {
            activity.statusText.setText(StringRes.activation_failed_status);
            textView.setPrimaryText(StringRes.activation_failed_message);
        }
        activity.secondaryButton.setVisibility(View.INVISIBLE);
        activity.primaryButton.setVisibility(View.VISIBLE);
        activity.primaryButton.setText(StringRes.activation_result_button);
        activity.primaryButton.setEnabled(true);
    }

    @Override
    public void submit() {
        // reset post init step
        activity.setPostInitStep(null);
        // On failure Help2Activity is opened and this step stays current; on success the flow
        // moves to INITIALIZE.
        if (!activated) {
            context.startActivity(new Intent(context, Help2Activity.class));
        } else {
            activity.navigate(OobeStep.INITIALIZE, null);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void hideKeyboard() {
    }

}
