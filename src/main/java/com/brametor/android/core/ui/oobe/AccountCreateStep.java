/*
 * Drives the account-creation page of the OOBE. getView2 lazily builds the form view. showScreen
 * registers a broadcast receiver and wires up button state. submit either starts the submission or
 * moves on, and the receiver reacts to the result broadcast. The shared state field starts null,
 * and a successful result sets it to COMPLETE, which changes what the next submit does.
 * hideKeyboard unregisters the receiver. getView2 must run before showScreen or submit, because
 * both use accountView without a null check.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.billing.JoinMode;
import com.brametor.android.core.ui.error.ErrorHelper;


/**
 * Page handler for creating an account in the OOBE.
 */
final class AccountCreateStep
			implements OobeStepHandler
{
	final OOBEActivity activity;
    AccountCreateView accountView;
    /**
     * Stays null until a successful result broadcast sets COMPLETE; submit branches on this value.
     */
    OobeStep state;
    /**
     * Registered in showScreen and unregistered in hideKeyboard; it owns all handling of the
     * account result.
     */
    private BroadcastReceiver accountReceiver;
    Context context;

    /**
     * Create the view for each page
     *
     * @param act OOBEActivity for the page, used as window context for views
     * @param context ApplicationContext for the view
     */
    public AccountCreateStep(OOBEActivity act, Context context) {
        activity = act;
        state = null;

        // Create the receiver
        accountReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Broadcasts without the status extra are ignored completely, so buttons and state
                // stay as they were.
                if (intent.hasExtra("ACCOUNT_TRANSACTION_STATUS"))
                {
                    boolean accountCreated = intent.getBooleanExtra("ACCOUNT_TRANSACTION_STATUS", false);  
                    
                    if (accountCreated)
                    {
                        activity.serviceManager.logMessage("OOBE - Create Account Successfully");
                        
                        // After this, a press of the primary button calls completeAccountFlow
                        // through submit instead of submitting the form again.
                        state = OobeStep.COMPLETE;

                        activity.primaryButton.setText(StringRes.account_create_done);
                        activity.primaryButton.setEnabled(true);

                        accountView.showStatusPanel();

                        // The 200 ms delay lets the done label and the status panel appear before
                        // the account flow completes on its own.
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                OOBEActivity.completeAccountFlow(activity, activity.getApplicationContext());
                            }
                        }, 200);
                        
                        
                    }
                    else 
                    {
                        activity.serviceManager.logMessage("OOBE - Create Account Failed");
                        ParcelableError error = ErrorHelper.getErrorFromIntent(intent);

                        // The localized failure text and the helper's error detail are joined on
                        // two lines, for example "<create error>\n<error detail>".
                        String message = context.getString(StringRes.account_create_error) +
                                "\n" + ErrorHelper.getErrorMessage(context, error);

                        String logMessage = "Account create error: " + message;

                        // Show error
                        activity.primaryButton.setEnabled(false);
                        activity.secondaryButton.setEnabled(true);
                        accountView.showMessage(message);
                    }
                }
            }
        };

        this.context = context;
    }

    @Override
    public void submit()
    {
        // null means nothing has been submitted yet, and COMPLETE means the receiver saw success.
        // Any other value is treated as a step to navigate to.
        if (state == null)
        {
            // Both buttons stay disabled while the submission is in flight; only the receiver or
            // the validity listener turns them back on.
            activity.primaryButton.setEnabled(false);
            activity.secondaryButton.setEnabled(false);

            OOBEActivity.setNavigationLocked(activity, false);
            OOBEActivity.clearStatusMessage(activity);
            OOBEActivity.setStatusVisible(activity, false);

            // These flags and the join mode mark the activity as creating an account before the
            // request goes out.
            activity.joiningAccount = true;
            activity.setCreatingAccount(true);
            activity.plansFragment.setJoinMode(JoinMode.CREATE_ACCOUNT);
            activity.setOobeState(JoinMode.CREATE_ACCOUNT);
            accountView.submitAccount(activity.serviceManager);
        }
        else if (state == OobeStep.COMPLETE)
        {
            OOBEActivity.completeAccountFlow(activity, context);
        }
        else
        {
            activity.navigate(state, null);
        }
    }

	@Override
	public void showScreen(Object arg)
	{
        activity.plansFragment.setJoinMode(JoinMode.CREATE_ACCOUNT);
        // Only broadcasts matching this action and sent with the app type's permission reach
        // accountReceiver.
        OOBEActivity.registerOobeReceiver(activity, accountReceiver,
                new IntentFilter("com.brametor.android.INTENT_SHOW_ACCOUNT_CREATE"),
                ItsOnActivity.appType.getPermission(),
                null);

        // Keeps the primary button in step with form validity each time the form reports a change.
        accountView.setValidityListener(new FormValidityListener() {
            @Override
            public void onValidityChanged(boolean isValid)
            {
                activity.primaryButton.setEnabled(isValid);
            }
        });

        accountView.showProgress(false);

        activity.contentContainer.setVisibility(View.VISIBLE);
        activity.secondaryButton.setVisibility(View.VISIBLE);
        activity.secondaryButton.setEnabled(true);
        activity.secondaryButton.setText(StringRes.back_button);
        activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(CoreDrawables.back_arrow, 0, 0, 0);

        activity.primaryButton.setVisibility(View.VISIBLE);
        // The initial enabled state comes from the form, so a form filled in on an earlier showing
        // can be submitted at once.
        activity.primaryButton.setEnabled(accountView.isFormComplete());
        activity.primaryButton.setText(activity.getString(StringRes.create_account_button));

        activity.statusText.setText(StringRes.create_account_status);

    }

    @Override
    public View getView2()
    {
        // The view is created once and reused, so entered form data survives repeated showings of
        // the page.
        if (accountView == null)
        {
            accountView = new AccountCreateView(context);
        }

        return accountView;
    }

    @Override
    public void cancel() 
    {
        // Backing out of account creation always returns to the account-link step.
        activity.navigate(OobeStep.ACCOUNT_LINK, null);
    }
    
    @Override
    public void hideKeyboard()
    {
        // Any exception from unregistering is swallowed, so hiding the page never throws.
        try
        {
            OOBEActivity.unregisterOobeReceiver(activity, accountReceiver);
        }
        catch (Exception e)
        {            
        }      
    }
}
