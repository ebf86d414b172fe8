/*
 * Collects a card in the activity's shared credit card view, then waits for broadcasts to finish
 * adding it. getView2 builds and configures the card view once and requests the payment methods.
 * submit registers the receiver, shows the wait indicator and saves the card. A status broadcast
 * with an error shows a dialog and re-enables submit. One without an error starts a payment method
 * fetch, and the update broadcast then hides the wait and moves to the top-up step. hideKeyboard
 * unregisters the receiver.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.account.EditCreditCardView;
import com.brametor.android.core.ui.account.EditMode;
import com.brametor.android.core.ui.account.SelectionCallback;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.util.TitledDialogBuilder;

final class AddPaymentMethodStep implements OobeStepHandler {

    final OOBEActivity oobeActivity;

    private BroadcastReceiver receiver;

    Context context;
    
    public AddPaymentMethodStep(final OOBEActivity oobeActivity, Context context) {
        this.oobeActivity = oobeActivity;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked against each of the two actions registered in submit, and
                // the two checks are independent.
                String action = intent.getAction();
                if (action.equals("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS")) {
                    if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                        ParcelableError error = ErrorHelper.getErrorFromIntent(intent);
                        String message = ErrorHelper.getErrorMessage(context, error);
                        
                        TitledDialogBuilder builder = new TitledDialogBuilder(context);
                        // The dialog is not cancelable, so it closes only through its OK button,
                        // which cancels it.
                        builder.setTitleText(message)
                                .setCancelable(false)
                                .setNegativeButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                            				public void onClick(DialogInterface dialog, int which) {
                            					dialog.cancel();
                            				}
                            			});

                        builder.create().show();
                        
                        // Submit is re-enabled so the card can be corrected and sent again. The
                        // receiver is not unregistered here.
                        oobeActivity.primaryButton.setEnabled(true);
                        oobeActivity.showWait(false);

                    }
                    else {
                       // A successful save is followed by a refresh of the payment methods rather
                       // than an immediate move.
                       oobeActivity.serviceManager.fetchPaymentMethods();
                    }
                }
                
                if (action.equals("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS")) {
                    oobeActivity.showWait(false);
                    // Reaching this action ends the wait that submit started.
                    oobeActivity.navigate(OobeStep.TOP_UP, null);
                }
            }
          
        };
        this.context = context;

    }
    
    @Override
    public void submit() {
       	// The receiver is registered before saveCard so the status broadcast for this save can be
       	// received.
       	IntentFilter filter = new IntentFilter();
        filter.addAction("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS");
        filter.addAction("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS");
        oobeActivity.safeRegisterReceiver(receiver, filter, ItsOnActivity.appType.getPermission(), null);
        oobeActivity.showWait(true);

    	oobeActivity.primaryButton.setEnabled(false);
        // A checked box counts only when it is visible, so a hidden but checked box gives false.
        boolean setAsDefault = oobeActivity.creditCardView.futureUseCheckBox.getVisibility() == View.VISIBLE
                && oobeActivity.creditCardView.futureUseCheckBox.isChecked();

        oobeActivity.creditCardView.saveCard(setAsDefault);
    }
    
    // Display the initial screen for this step
    @Override
    public void showScreen(Object params) {
        oobeActivity.setPostInitStep(OobeStep.ADD_PAYMENT_METHOD);
        oobeActivity.secondaryButton.setVisibility(View.VISIBLE);
        oobeActivity.secondaryButton.setText(StringRes.add_payment_skip);
        oobeActivity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        oobeActivity.primaryButton.setText(StringRes.add_payment_submit);

        // Submit starts disabled on each display of this step.
        oobeActivity.primaryButton.setEnabled(false);
        oobeActivity.statusText.setText(StringRes.add_payment_status);
    }

    @Override
    public View getView2() {
        if (oobeActivity.creditCardView == null) {
            // The card view is stored on the activity, so it is shared and kept between visits. It
            // is created and configured only on the first call.
            oobeActivity.creditCardView = new EditCreditCardView(context);
            
            // Both callbacks are empty, so results are taken from the broadcasts instead.
            SelectionCallback selectionCallback = new SelectionCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }
            };
            
            
            
            oobeActivity.creditCardView.setListener(selectionCallback);
            oobeActivity.creditCardView.setCallback(oobeActivity.serviceManager);
            oobeActivity.creditCardView.setMode(EditMode.ADD);
            // The cast selects the ParcelablePaymentMethod overload for the null argument.
            oobeActivity.creditCardView.loadPaymentMethod((ParcelablePaymentMethod) null);
            
        }
        
        // This fetch runs on every call, including when the view already exists.
        oobeActivity.serviceManager.fetchPaymentMethods();
        return oobeActivity.creditCardView;
    }

    @Override
    public void cancel() {

        // Cancel button - clear the post-init step and finish
        oobeActivity.setPostInitStep(null);
        oobeActivity.finish();
    }

    @Override
    public void hideKeyboard() {
        try {
            // The catch covers the case where submit never ran, so the receiver was never
            // registered.
            oobeActivity.safeUnregisterReceiver(receiver);
        }
        catch (Exception ignored) {
            // not registered
        }
    }

}
