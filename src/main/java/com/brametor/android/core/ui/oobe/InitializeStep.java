/*
 * Drives the initialization screen and decides where setup goes next, based on the service's
 * initialization status and account status. showScreen stores an optional target step, sets up the
 * listener and buttons, and registers two receivers: one for INIT_STATUS and one for device
 * activation results. It then runs updateStatus once, and every later INIT_STATUS broadcast runs
 * updateStatus again. hideKeyboard unregisters both receivers and hides the progress. getView2
 * must run before showScreen or updateStatus, because both use initializeView without a null
 * check.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.View;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAccountInformation.AccountStatus;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.UiHelper;


final class InitializeStep implements OobeStepHandler {

    final OOBEActivity activity;

    Context context;

    /**
     * Reruns updateStatus on each INIT_STATUS broadcast. It is registered in showScreen and
     * unregistered in hideKeyboard.
     */
    private BroadcastReceiver statusReceiver;

    BroadcastReceiver activationReceiver;

    private InitializeView initializeView;

    // Step to continue with once initialization is done
    private OobeStep pendingScreen;

    public InitializeStep(OOBEActivity oobeActivity, Context context)
    {
        activity = oobeActivity;
        pendingScreen = null;
        statusReceiver = new InitStatusReceiver(this);
        activationReceiver = new ActivationResultReceiver(this);
        this.context = context;
    }

    /**
     * Synchronized because it is entered both from showScreen and from
     * InitStatusReceiver.onReceive, and it reads and clears shared activity flags.
     */
    synchronized void updateStatus()
    {
        // Airplane mode stops everything else: only dialog 15 is shown, and the view's busy state
        // and status text are not touched.
        if(UiHelper.isAirplaneModeOn(context))
        {
        	activity.showDialog(15);
        } else
        {
            ParcelableAccountInformation parcelableaccountinformation = activity.serviceManager.getAccountInformation();
            AccountStatus accountstatus;
            boolean flag;
            Object obj;
            if(parcelableaccountinformation != null)
                accountstatus = parcelableaccountinformation.getStatus();
            else
                accountstatus = null;
            flag = activity.serviceManager.isStatusComplete();
            // flag ^ true is the same as !flag, so the view shows busy while the status is not
            // complete.
            initializeView.setBusy(flag ^ true);
            obj = activity.serviceManager.getInitializationStatus();
            // A null status matches none of the comparisons below, so only the isStatusComplete
            // branch can act; otherwise nothing happens.
            if(obj != null)
                initializeView.showStatus(((ServiceConstants.InitializationStatus) (obj)));
            // The checks run in a fixed order. A low or missing data connection takes precedence
            // over a complete status, and a complete status takes precedence over every later
            // status value.
            if(obj == ServiceConstants.InitializationStatus.INIT_LOW_DATA_CONNECTION)
                activity.showDialog(16);
            else
            if(obj == ServiceConstants.InitializationStatus.INIT_NO_DATA_CONNECTION)
                activity.navigate(OobeStep.BOOTSTRAP_FAILED, null);
            else
            if(activity.serviceManager.isStatusComplete())
            {
                // A target passed to showScreen takes precedence over every account-based
                // destination. For example, showScreen(OobeStep.TUTORIAL) followed by a complete
                // status goes straight to TUTORIAL.
                if(pendingScreen != null)
                {
                    OOBEActivity.log.debug("Turn off notifications because we're not done, yet");
                    activity.serviceManager.setNotificationsEnabled(false);
                    activity.navigate(pendingScreen, null);
                } else
                if(activity.joiningAccount || OOBEActivity.isCreatingAccount(activity))
                {
                    // Join and create flows end at UPDATE_NICKNAME. The flags are cleared first,
                    // so a later status check does not take this branch again.
                    OOBEActivity.clearAccountState(activity);
                    activity.clearCreatingAccount();
                    activity.joiningAccount = false;
                    activity.navigate(OobeStep.UPDATE_NICKNAME, null);
                } else
                if(accountstatus != null && accountstatus.equals(AccountStatus.PENDING))
                {
                    // An account still in PENDING status goes to order plan creation.
                    activity.logAccountStatus();
                    activity.navigate(OobeStep.CREATE_ORDER_PLAN, null);
                } else
                if(!OOBEActivity.hasAccountDetails(activity))
                {
                    // With no account details, the post-init step and account state are cleared,
                    // setup is marked finished, and the dashboard replaces this activity.
                    activity.setPostInitStep(null);
                    OOBEActivity.clearAccountState(activity);
                    activity.clearCreatingAccount();
                    OOBEActivity.finishSetup(activity);
                    activity.joiningAccount = false;
                    activity.goToDashboard();
                    activity.finish();
                } else
                {
                    // The remaining case: the status is complete and account details are present.
                    OOBEActivity.clearAccountState(activity);
                    activity.clearCreatingAccount();
                    activity.joiningAccount = false;
                    activity.navigate(OobeStep.ACCOUNT_JOIN_SUCCESS, null);
                }
            } else
            if(obj == ServiceConstants.InitializationStatus.INIT_NO_ACCOUNT)
            {
                // With no account, the control app goes straight to joining. Other app types must
                // have accepted the EULA before they reach ACCOUNT_LINK.
                if(ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
                    activity.navigate(OobeStep.ACCOUNT_JOIN, null);
                else
                if(!activity.serviceManager.isEulaAccepted())
                {
                    activity.navigate(OobeStep.EULA, null);
                } else
                {
                    activity.navigate(OobeStep.ACCOUNT_LINK, null);
                }
            } else
            if(obj == ServiceConstants.InitializationStatus.INIT_BOOTSTRAP_FAILED || obj == ServiceConstants.InitializationStatus.INIT_ENROLLMENT_FAILED)
                activity.navigate(OobeStep.BOOTSTRAP_FAILED, null);
            else
            if(obj == ServiceConstants.InitializationStatus.INIT_DEACTIVATED)
                activity.navigate(OobeStep.DEACTIVATED, null);
            else
            if(obj == ServiceConstants.InitializationStatus.INIT_NO_ACTIVATION_FEE)
            {
                // If pendingRetry is false, the flow moves to the order plan only when account
                // information exists; with none, this call does nothing.
                if(!activity.pendingRetry)
                {
                    // Account information is fetched again here instead of reusing the value read
                    // at the top of the method.
                    parcelableaccountinformation = activity.serviceManager.getAccountInformation();
                    if(parcelableaccountinformation != null)
                    {
                        activity.logAccountStatus();
                        activity.navigate(OobeStep.CREATE_ORDER_PLAN, null);
                    }
                } else
                {
                    activity.navigate(OobeStep.ACCOUNT_JOIN_SUCCESS, null);
                }
            }
        }
    }

    public void showScreen(Object obj)
    {
        // An argument that is not an OobeStep throws ClassCastException here. A null argument
        // leaves no pending target.
        pendingScreen = (OobeStep)obj;
        OobeStep oobestep = pendingScreen;
        OOBEActivity.log.debug("Turn off notifications");
        // Within this step, notifications are only ever disabled.
        activity.serviceManager.setNotificationsEnabled(false);
        // A new InitializeCallbacks listener is set each time the screen is shown.
        initializeView.setListener(new InitializeCallbacks(this));
        activity.secondaryButton.setVisibility(View.VISIBLE);
        activity.secondaryButton.setEnabled(true);
        activity.secondaryButton.setText(StringRes.oobe_secondary_button);
        activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        activity.primaryButton.setVisibility(View.INVISIBLE);
        activity.contentContainer.setVisibility(View.VISIBLE);
        activity.showTitle(StringRes.initialize_title);
        boolean flag = OOBEActivity.shouldShowMessage(activity);        
        initializeView.setMessage(flag);
        BroadcastReceiver broadcastreceiver = statusReceiver;
        android.content.IntentFilter intentfilter1 = new android.content.IntentFilter("com.brametor.android.INIT_STATUS");
        // Only senders holding the app type's permission can deliver. The null handler means
        // onReceive runs on the main thread.
        OOBEActivity.registerReceiver(activity, broadcastreceiver, intentfilter1, ItsOnActivity.appType.getPermission(), null);
        BroadcastReceiver broadcastreceiver1 = activationReceiver;
        android.content.IntentFilter intentfilter = new android.content.IntentFilter("com.brametor.android.INTENT_DEVICE_ACTIVATION_RESULT");
        OOBEActivity.registerReceiver(activity, broadcastreceiver1, intentfilter, ItsOnActivity.appType.getPermission(), null); 
        // Evaluates the current status right away instead of waiting for the first broadcast.
        updateStatus();
    }

    public void submit()
    {
    }

    public View getView2()
    {
        // Created lazily and then reused; showScreen and updateStatus depend on this having run
        // first.
        if(initializeView == null)
            initializeView = new InitializeView(context);
        return initializeView;
    }

    public void cancel()
    {
        OOBEActivity.cancelInitialization(activity, context);
    }

    public void hideKeyboard() {
        // The IllegalArgumentException is ignored so that the second receiver is still
        // unregistered and the view still updated, even if the first receiver was not registered.
        try
        {
            OOBEActivity.unregisterReceiver(activity, statusReceiver);
        }
        catch(IllegalArgumentException illegalargumentexception) { }
        try
        {
            OOBEActivity.unregisterReceiver(activity, activationReceiver);
        }
        catch(IllegalArgumentException illegalargumentexception1) { }

        initializeView.hideProgress();
        activity.primaryButton.setEnabled(true);
    }
}
