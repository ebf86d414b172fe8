/*
 * Waits on the activation screen for the device activation result broadcast and moves the flow on
 * when a success arrives. showScreen sets up the shared status text and buttons and registers the
 * receiver. hideKeyboard unregisters it, so the two calls pair up for each visit. A broadcast that
 * carries the error extra is dropped, and the screen keeps waiting. The cancel button aborts
 * activation through the activity.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;

/**
 * Step for activation result
 */
final class ActivationResultStep implements OobeStepHandler {

    final OOBEActivity oobeActivity;
    BroadcastReceiver receiver;
    
    TextOnlyView textView;
    Context context;
    
    public ActivationResultStep(OOBEActivity oobeActivity, Context context) {
        this.oobeActivity = oobeActivity;
        // The receiver is built once here and reused by every registration in showScreen.
        this.receiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {

               // Ignore any errors
               if (!intent.hasExtra("UI_ERROR_PARCELABLE")) {
                   // Navigation runs before the activation code is popped, and Boolean true is
                   // passed as the step parameter.
                   oobeActivity.navigate(OobeStep.ACTIVATION_RESULT, new Boolean(true));
                   oobeActivity.popActivationCode();
               }
                
            }
        };
        this.context = context;
    }
    
    @Override
    public void showScreen(Object params) {

        oobeActivity.contentContainer.setVisibility(View.VISIBLE);
        oobeActivity.statusText.setText(StringRes.activation_status);
        
        oobeActivity.secondaryButton.setVisibility(View.VISIBLE);
        oobeActivity.secondaryButton.setText(StringRes.activation_cancel);
        oobeActivity.secondaryButton.setEnabled(true);

        // The primary button is hidden and disabled because the only action on this screen is
        // cancel.
        oobeActivity.primaryButton.setVisibility(View.GONE);
        oobeActivity.primaryButton.setEnabled(false);

        IntentFilter filter = new IntentFilter("com.brametor.android.INTENT_DEVICE_ACTIVATION_RESULT");
        // Only senders that hold the app type's permission can deliver this broadcast.
        oobeActivity.safeRegisterReceiver(receiver, filter, ItsOnActivity.appType.getPermission(), null);
    }
    
    @Override
    public void submit() {
      // Nothing to submit; the activation result broadcast moves on to the next step.
    }

    @Override
    public void cancel() {
    	oobeActivity.abortActivation();
    }

    @Override
    public View getView2() {
        if (textView == null) {
            textView = new TextOnlyView(context);
            textView.setPrimaryText(StringRes.activation_message);
        }
        return textView;
    }

    @Override
    public void hideKeyboard() {
        // Unregistering here is how the receiver stops when the step is left. The catch covers a
        // receiver that was never registered.
        try {
            oobeActivity.safeUnregisterReceiver(receiver);
        }
        catch (Exception ignored) {
            // not registered
        }
    }
    

}
