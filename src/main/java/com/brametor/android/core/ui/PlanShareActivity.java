package com.brametor.android.core.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.PlanUsageUtils;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity to allow share plans or assign subscriptions.
 */
public class PlanShareActivity extends ItsOnActivity implements PlanShareCallbacks {

  /**
   * Accessed directly by both receivers, which run as inner classes of this activity.
   */
  static final Logger LOG = LoggerFactory.getLogger(PlanShareActivity.class);

  /** Plan being shared or assigned */
  private ParcelablePlanInformationRecord planRecord;

  /** Handle to the share fragment */
  PlanShareFragment fragment;

  /** Progress spinner to show while the request is in progress */
  ProgressDialog progressDialog;

  /** Action bar at the top of the page */
  private ActionBar actionBar;

  /** Submit button */
  private TextView submitButton;

  /** Cancel button */
  private TextView cancelButton;

  /** Flag to check if share result received */
  boolean shareResultReceived = false;

  /** Flag to check if assign result received */
  boolean assignResultReceived = false;

  /**
   * Broadcast receiver for the refreshed account information. Unregisters itself, shows the
   * success toast for the received result, clears the busy state and closes the activity.
   */
  final BroadcastReceiver accountInfoReceiver = new BroadcastReceiver() {

    final PlanShareActivity activity = PlanShareActivity.this;

    @Override
    public final void onReceive(Context context, Intent intent) {

      // This receiver is registered only after a successful result, so removing it here makes it
      // handle one account refresh per request. The catch covers the case where it is no longer
      // registered.
      try {
        activity.unregisterReceiver(this);
      } catch (IllegalArgumentException e) {
        LOG.warn("IllegalArgumentException: this should not happen!");
      }
      
      // Check share result received show toast
      if (activity.shareResultReceived) {
        // Resetting the flag keeps a later account refresh from repeating the same toast.
        activity.shareResultReceived = false;
        UiHelper.showToast(context, StringRes.plan_share_success);
      }
      
      // Check assign result received show toast
      if (activity.assignResultReceived) {
        activity.assignResultReceived = false;
        UiHelper.showToast(context, StringRes.plan_assign_success);
      }

      // Clears the spinner before closing so the dialog is not left attached to a finishing
      // activity.
      activity.setBusy(false);
      activity.finish();
    }
  };

  /**
   * Broadcast receiver for share and assign results. On error it shows the error and clears the
   * busy state; otherwise it remembers which result arrived and requests the account information.
   */
  final BroadcastReceiver resultReceiver = new BroadcastReceiver() {

    /** Capture activity so that broadcast receiver can manipulate it as needed */
    final PlanShareActivity activity = PlanShareActivity.this;

    @Override
    public final void onReceive(Context context, Intent intent) {

      // On error the account refresh is never requested and the activity stays open, so the user
      // can submit again once the busy state is cleared.
      if (intent.hasExtra("UI_ERROR_PARCELABLE")) {

        ErrorHelper.startErrorActivity(
            context,
            ErrorHelper.getErrorFromIntent(intent));
        
        activity.setBusy(false);
      } else {
        // The result filter matches only these two actions, so exactly one flag is set on success.
        if(intent.getAction().equals("com.brametor.android.INTENT_SHARE_SUBSCRIPTION_RESULT")) {
          activity.shareResultReceived = true;
        }else if(intent.getAction().equals("com.brametor.android.INTENT_ASSIGN_SUBSCRIPTION_RESULT")) {
          activity.assignResultReceived = true;
        }

        // Registered before the request is sent so a fast reply is not missed. Only senders
        // holding the broadcast permission can reach it.
        activity.registerReceiver(accountInfoReceiver, 
            new IntentFilter("com.brametor.android.PLAN_ACCOUNT_INFO"),
            appType.getPermission(), null);
        
        // Get Account information
        activity.serviceManager.fetchAccountUsageSubscriptionBundle(true);
      }
    }
  };


  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent != null) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        planRecord = extras.getParcelable("PlanInformationRecord");
      }
    }

    // Returns here because everything below dereferences planRecord.
    if (planRecord == null) {
      LOG.error("Intent did not specify plan");
      finish();
      return;
    }
    if (planRecord.getAllowanceType() != ServicePlanSubscriptionAllowanceType.SHAREABLE && planRecord.getAllowanceType() != ServicePlanSubscriptionAllowanceType.ASSIGNABLE) {
      LOG.error("Plan share only support SHARED and ASSIGNABLE plans");
      finish();
    }

    setContentView(LayoutRes.plan_share_activity);
    
    actionBar = (ActionBar)findViewById(IdRes.action_bar);
    setupActionBar(actionBar);
    
    // Only valid after setContentView, which creates the fragment from the layout. setMode
    // rebuilds the fragment's view, so its title and container must already exist.
    fragment = (PlanShareFragment) getSupportFragmentManager().findFragmentById(IdRes.plan_share_fragment);
    switch (planRecord.getAllowanceType()) {
    case SHAREABLE:
        actionBar.setTitle(getString(StringRes.plan_share_title));
        fragment.setMode(ShareMode.SHARE);
        break;
    case ASSIGNABLE:
        actionBar.setTitle(getString(StringRes.plan_assign_title));
        fragment.setMode(ShareMode.ASSIGN);
        break;
    // Any other allowance type leaves the fragment in its initial SHARE mode.
    default:
        break;
    }

    // Submit button; needs a network connection
    submitButton = (TextView) findViewById(IdRes.submit_button);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a network the request is never sent; the user is prompted to open settings
        // instead.
        if(!UiHelper.isNetworkAvailable(PlanShareActivity.this)) {
          DialogHelper.createSettingsPromptDialog(PlanShareActivity.this).show();
        } else {
          fragment.submit(PlanShareActivity.this);
        }
      }
    });

    cancelButton = (TextView) findViewById(IdRes.cancelButton);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancelling closes the screen without sending anything.
        onRefresh();
      }
    });

  }

  /**
   * Shows or hides the progress spinner
   * 
   * @param show if true, will show the progress spinner; otherwise will hide it
   */
  private void showProgress(boolean show) {
    if(show) {
      // The dialog is indeterminate and not cancelable, so Back cannot dismiss it while a request
      // is pending.
      progressDialog = ProgressDialog.show(
          this,
          getString(StringRes.plan_share_progress_title),
          getString(StringRes.plan_share_progress_message),
          true);
      progressDialog.setIcon(CoreDrawables.progress_icon);
      progressDialog.setCancelable(false);
    } else {
      // Hiding may happen before any dialog was shown, for example on an error result.
      if(progressDialog != null) {
        progressDialog.cancel();
      }
    }
  }

  /**
   * The onResume function is used to register the receiver for the share and assign results.
   */
  @Override
  public void onResume() {
    super.onResume();

    // The result receiver is active only between onResume and onPause, so results broadcast while
    // the activity is paused are not received here.
    IntentFilter filter = new IntentFilter("com.brametor.android.INTENT_SHARE_SUBSCRIPTION_RESULT"); 
    filter.addAction("com.brametor.android.INTENT_ASSIGN_SUBSCRIPTION_RESULT");
    registerReceiver(resultReceiver, filter, appType.getPermission(), null);
  }

  /**
   * The onPause function is used to unregister the result receiver when the activity is not
   * visible.
   */
  @Override
  public void onPause() {
    super.onPause();
 
    unregisterReceiver(resultReceiver);
  }

  /**
   * Disabling submit while busy prevents a second request while one is still pending.
   */
  final void setBusy(boolean busy) {
    actionBar.setProgressBarVisibility(busy ? View.VISIBLE : View.GONE);
    submitButton.setEnabled(! busy);
    
    if(busy) {
      findViewById(IdRes.plan_share_fragment);
      showProgress(true);
    } else {
      findViewById(IdRes.plan_share_fragment);
      showProgress(false);
    }
  }
  
  @Override
  public final void setSelectedTag(String tag) {
    // The control app identifies the plan by subscription id, and other app types use the plan id.
    // The same rule applies in setAllowances.
    if(appType.getAppType() == AppType.CONTROL_APP) {
      serviceManager.reassignSubscription(planRecord.getServicePlanSubscriptionId() ,tag);
    } else {
      serviceManager.reassignSubscription(planRecord.getServicePlanId() ,tag);
    }
    
    setBusy(true);
  }

  public final void onRefresh() {
    finish();
  }

  @Override
  public final void setAllowances(List<ParcelablePlanAllowance> allowances) {
    if (appType.getAppType() == AppType.CONTROL_APP) {
      serviceManager.reallocateSubscription(
        planRecord.getServicePlanSubscriptionId(), allowances);
    } else {
      serviceManager.reallocateSubscription(planRecord.getServicePlanId(), allowances);
    }
    
    setBusy(true);
  }

  @Override
  public final String getSelectedTag() {
    // The plan name fills the share or assign header shown by the fragment.
    return planRecord.getPlanName();
  }
  
  @Override
  public final List<ParcelablePlanAllowance> getAllowances() {
    // The fragment may remove entries from the returned list when they do not match a subscriber.
    return planRecord.getPlanAllowances();
  }
  
  @Override
  public final String formatPercentage(int percentageUsed, boolean prefix) {
    
    String label;
    // Label-only and time-only plans show no usage text, so prefix has no effect for them and null
    // is returned.
    switch (planRecord.getUsageDisplayType()) {
      case SHOW_LABEL_ONLY:
      case SHOW_TIME_ONLY:
        label = null;
        break;
      default:
        // At exactly 100 the full-allowance text replaces the formatted amount.
        if(percentageUsed == 100) {
          label = getString(StringRes.allowance_full);
        } else {
          label = PlanUsageUtils.formatPlanAllowance(
              this, 
              planRecord.getPlanType(), 
              percentageUsed, 
              planRecord.getUsageLimitInSeconds(), 
              planRecord.getUsageLimitInMessages(), 
              planRecord.getUsageLimitInBytes());
        }
        
        if (prefix) {
          // For example, 40 with prefix gives "40% (" + label + ")".
          label = percentageUsed + "% (" + label + ")";
        }
        break;
    }
    
    return label;
  }

  @Override
  public final void onTextsApplied() {
    int[] textids = { 
        IdRes.plan_share_note
    };

    // Strings are applied to views by position, so both arrays must stay in the same order.
    applyTexts(new int[] {
        StringRes.plan_share_note
    }, textids);
  }
}
