/*
 * Lets the user share account plans with one subscriber, then waits for the service to confirm.
 * onCreate turns each visible account plan record into an allowance holding this subscriber's
 * current percentage, keeping unlimited plans out of the displayed table. The share button either
 * sends the combined allowances for reallocation or syncs pending plan assignments.
 * resultReceiver, registered from onResume to onPause, counts results until planAllocations is
 * complete, then registers the one-shot allocationReceiver and requests fresh account data, whose
 * arrival shows a toast, clears the busy state and closes the screen.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.api.subscriptions.ParcelableSubscriberAllowance;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

public class SubscriberPlanShareActivity
  extends ItsOnActivity
{
  static final Logger logger = LoggerFactory.getLogger(SubscriberPlanShareActivity.class);
  private LinearLayout allowanceContainer;
  private ActionBar actionBar;
  /**
   * Limited-plan allowances backing the table adapter; the share button sends these followed by
   * unlimitedAllowances.
   */
  List<ParcelableSubscriberAllowance> allowances;
  private TextView cancelButton;
  private TextView headerText;
  /**
   * Pending per-plan assignments; its completion check decides both finishing on share and
   * reloading after results.
   */
  PlanShareList planAllocations = new PlanShareList(this);
  ProgressDialog progressDialog;
  private TextView shareButton;
  CharSequence[] nickNames;
  List<ParcelableSubscriber> subscribers;
  ParcelableSubscriber subscriber;
  /**
   * Unlimited-plan allowances, never shown in the table but included whenever allowances are
   * reallocated.
   */
  List<ParcelableSubscriberAllowance> unlimitedAllowances = new ArrayList(0);
  /**
   * Set when a completed allocation starts a reload, so the toast appears once when the fresh
   * account data arrives.
   */
  boolean pendingToast = false;
  /**
   * Only ever set to true in this class; decides whether sharing reallocates allowances or syncs
   * plan assignments.
   */
  boolean allocationChanged = false;
  /**
   * Starts true and is never cleared here, so assignment results alone can trigger the reload once
   * planAllocations is complete.
   */
  boolean reloadPending = true;

  // Returns the subscriber of the list that holds the first 100% allowance of the plan.
  static ParcelableSubscriber findFullAllowanceSubscriber(SubscriberPlanShareActivity activity, ParcelablePlanInformationRecord record, List subscriberList)
  {
    Iterator subscriberIterator = subscriberList.iterator();
    while (subscriberIterator.hasNext())
    {
      ParcelableSubscriber candidate = (ParcelableSubscriber)subscriberIterator.next();
      String identity = candidate.getIdentity();
      String fullIdentity = null;
      // The inner scan ignores the candidate, so each pass finds the same identity, that of the
      // first allowance at exactly 100, or null, in which case no candidate matches.
      Iterator allowanceIterator = record.getPlanAllowances().iterator();
      while (allowanceIterator.hasNext())
      {
        ParcelablePlanAllowance allowance = (ParcelablePlanAllowance)allowanceIterator.next();
        if (allowance.getAllowancePercentage() == 100)
        {
          fullIdentity = allowance.getSubscriberIdentity();
          break;
        }
      }
      if (identity.equals(fullIdentity))
        return candidate;
    }
    return null;
  }

  /**
   * Linear search returning the first subscriber whose identity equals the given one, or null.
   */
  static ParcelableSubscriber findSubscriberByIdentity(SubscriberPlanShareActivity activity, List subscriberList, String identity)
  {
    Iterator iterator = subscriberList.iterator();
    while (iterator.hasNext())
    {
      ParcelableSubscriber candidate = (ParcelableSubscriber)iterator.next();
      if (candidate.getIdentity().equals(identity))
        return candidate;
    }
    return null;
  }

  /**
   * Returns the identity of the first entry whose subscriptionId matches the record's service plan
   * id, or null when none match or the list is empty.
   */
  static String getPendingSubscriberId(SubscriberPlanShareActivity activity, ParcelablePlanInformationRecord record)
  {
    if (activity.planAllocations.size() > 0)
    {
      for (int i = 0; i < activity.planAllocations.size(); i++)
      {
        if (((PlanShareEntry)activity.planAllocations.get(i)).subscriptionId == record.getServicePlanId())
          return ((PlanShareEntry)activity.planAllocations.get(i)).identity;
      }
    }
    return null;
  }

  // For assignable plans, returns the first subscriber with a positive allowance.
  static String getAssignedSubscriberId(SubscriberPlanShareActivity activity, ParcelablePlanInformationRecord record)
  {
    // Subscribers at 0 percent are skipped, so a plan whose usage records all show 0 gives null.
    if (record.getAllowanceType() == ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.ASSIGNABLE)
    {
      Iterator iterator = record.getSubscriberUsageRecords().iterator();
      while (iterator.hasNext())
      {
        ParcelableSubscriberUsageRecord usageRecord = (ParcelableSubscriberUsageRecord)iterator.next();
        if (usageRecord.getAllowancePercent() > 0)
          return usageRecord.getSubscriberId();
      }
    }
    return null;
  }

  // Always sets the flag, whatever the argument.
  static boolean markAllocationChanged(SubscriberPlanShareActivity activity, boolean changed)
  {
    activity.allocationChanged = true;
    return true;
  }

  /**
   * Builds a new list of limited allowances followed by unlimited ones, the same order the share
   * button sends.
   */
  static List getAllAllowances(SubscriberPlanShareActivity activity)
  {
    ArrayList combined = new ArrayList();
    Iterator iterator = activity.allowances.iterator();
    while (iterator.hasNext())
      combined.add((ParcelableSubscriberAllowance)iterator.next());
    combined.addAll(activity.unlimitedAllowances);
    return combined;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.subscriber = ((ParcelableSubscriber)getIntent().getParcelableExtra("SUBSCRIBER"));
    this.subscribers = this.serviceManager.getSubscribers();
    // Nicknames follow subscribers index for index, so nickNames[i] names subscribers.get(i).
    this.nickNames = new CharSequence[this.subscribers.size()];
    for (int i = 0; i < this.subscribers.size(); i++)
      this.nickNames[i] = this.subscribers.get(i).getNickName();
    setContentView(LayoutRes.bY);

  actionBar = (ActionBar)findViewById(IdRes.action_bar);
    setupActionBar(actionBar);

    headerText = (TextView)findViewById(IdRes.kc);
    replaceDarkSubheader(headerText);

    allowanceContainer = ((LinearLayout)findViewById(IdRes.aL));

    shareButton = ((TextView)findViewById(IdRes.aA));
    shareButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        // Without a network only the settings prompt appears and nothing is sent.
        if (!UiHelper.isNetworkAvailable(SubscriberPlanShareActivity.this))
        {
          DialogHelper.createSettingsPromptDialog(SubscriberPlanShareActivity.this).show();
          return;
        }
        String identity = SubscriberPlanShareActivity.this.subscriber.getIdentity();
        // Changed allocations reallocate the whole allowance set for this subscriber; otherwise
        // pending plan assignments are synced.
        if (SubscriberPlanShareActivity.this.allocationChanged)
        {
          ArrayList combined = new ArrayList();
          Iterator iterator = SubscriberPlanShareActivity.this.allowances.iterator();
          while (iterator.hasNext())
            combined.add((ParcelableSubscriberAllowance)iterator.next());
          combined.addAll(SubscriberPlanShareActivity.this.unlimitedAllowances);
          SubscriberPlanShareActivity.this.serviceManager.reallocateSubscriberAllowances(identity, combined);
        }
        else
          SubscriberPlanShareActivity.this.planAllocations.syncAll();
        // When planAllocations is already complete and nothing was reallocated, the screen closes
        // without entering the busy state.
        if ((SubscriberPlanShareActivity.this.planAllocations.isComplete()) && (!SubscriberPlanShareActivity.this.allocationChanged))
        {
          SubscriberPlanShareActivity.this.finish();
          return;
        }
        // Busy disables the share button until a result, error or completed reload clears it.
        SubscriberPlanShareActivity.this.setBusy(true);
        // Only the control app shows a cancelable progress dialog; both receivers dismiss it if it
        // is still showing.
        if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
        {
          SubscriberPlanShareActivity.this.progressDialog = new ProgressDialog(SubscriberPlanShareActivity.this);
          SubscriberPlanShareActivity.this.progressDialog.setIcon(CoreDrawables.ai);
          SubscriberPlanShareActivity.this.progressDialog.setCancelable(true);
          SubscriberPlanShareActivity.this.progressDialog.setMessage(SubscriberPlanShareActivity.this.getString(StringRes.mE));
          SubscriberPlanShareActivity.this.progressDialog.setTitle(StringRes.hb);
          SubscriberPlanShareActivity.this.progressDialog.show();
        }
      }
    });
    cancelButton = ((TextView)findViewById(IdRes.bn));
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        // Pending assignments are dropped and the screen closes, because onRefresh only finishes.
        SubscriberPlanShareActivity.this.planAllocations.clear();
        SubscriberPlanShareActivity.this.onRefresh();
      }
    });
    ArrayList limitedAllowances = new ArrayList();
    List records = this.serviceManager.getAccountPlanInformationRecords();
    this.serviceManager.fetchUsageBundle();
    if ((records != null) && (records.size() != 0))
    {
      // Records are merged by SKU before conversion, and pending or hidden ones get no allowance.
      Iterator recordIterator = PlanUsageUtils.mergeBySku(records).iterator();
      while (recordIterator.hasNext())
      {
        ParcelablePlanInformationRecord record = (ParcelablePlanInformationRecord)recordIterator.next();
        if ((record.isPending()) || (record.isHidden()))
          continue;
        ParcelableSubscriberAllowance allowance = new ParcelableSubscriberAllowance();
        allowance.setPlanIconHash(record.getPlanIconHash());
        allowance.setPlanName(record.getPlanName());
        // The device app keys the allowance by subscription id, as the service matches it. Other
        // apps key it by service plan id and carry the subscription id separately.
        if (ItsOnActivity.appType.getAppType() == AppType.DEVICE_APP)
        {
          allowance.setSubscriptionServicePolicyId(record.getServicePlanSubscriptionId());
        }
        else
        {
          allowance.setSubscriptionServicePolicyId(record.getServicePlanId());
          allowance.setSubscriptionId(record.getServicePlanSubscriptionId());
        }
        // Starts at 0, so a plan with no usage record for this subscriber shows no share; a
        // matching usage record overrides it, and with several matches the last wins.
        allowance.setSubscriberAllowancePercent(0);
        allowance.setPlan(record);
        List usageRecords = record.getSubscriberUsageRecords();
        if (usageRecords != null)
        {
          Iterator usageIterator = usageRecords.iterator();
          while (usageIterator.hasNext())
          {
            ParcelableSubscriberUsageRecord usageRecord = (ParcelableSubscriberUsageRecord)usageIterator.next();
            if ((this.subscriber != null) && (usageRecord.getSubscriberId().equals(this.subscriber.getIdentity())))
              allowance.setSubscriberAllowancePercent(usageRecord.getAllowancePercent());
          }
        }
        // Only limited plans reach the table adapter; unlimited ones are kept aside and sent along
        // on reallocation.
        if (!record.isUnlimitedPlan())
          limitedAllowances.add(allowance);
        else
          this.unlimitedAllowances.add(allowance);
      }
    }
    this.allowances = limitedAllowances;
    AllowanceAdapter2 adapter = new AllowanceAdapter2(this, this, this.allowances);
    ShareTableLayout tableLayout = new ShareTableLayout(this, this);
    tableLayout.setAdapter(adapter);
    headerText.setText(getString(StringRes.np, new Object[] { this.subscriber.getNickName() }));
    actionBar.setTitle(StringRes.nI);
    allowanceContainer.removeAllViews();
    allowanceContainer.addView(tableLayout);
  }

  public void onResume()
  {
    super.onResume();
    // Both result actions go to one receiver that exists only while resumed; onPause unregisters
    // it.
    IntentFilter filter = new IntentFilter("com.brametor.android.INTENT_REALLOCATE_SUBSCRIBER_ALLOWANCES_RESULT");
    filter.addAction("com.brametor.android.INTENT_ASSIGN_SUBSCRIPTION_RESULT");
    registerReceiver(this.resultReceiver, filter);
    // The control app restores the busy state from the service, e.g. when returning while a share
    // is still in progress.
    if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
      setBusy(this.serviceManager.isSharePlansInProgress());
  }

  public void onPause()
  {
    super.onPause();
    unregisterReceiver(this.resultReceiver);
  }

  final void setBusy(boolean busy)
  {
    ActionBar bar = this.actionBar;
    // 0 and 8 are View.VISIBLE and View.GONE, so the progress bar shows while busy and the share
    // button is disabled.
    bar.setProgressBarVisibility(busy ? 0 : 8);
    this.shareButton.setEnabled(!busy);
  }

  public final void onRefresh()
  {
    finish();
  }

  public final String formatUsage(ParcelablePlanInformationRecord record, int percent, boolean withPercent)
  {
    String usage;
    // Label-only and time-only plans show no amount and return null even when withPercent is set.
    switch (record.getUsageDisplayType())
    {
    case SHOW_LABEL_ONLY:
    case SHOW_TIME_ONLY:
      usage = null;
      break;
    default:
      // A 100 share uses a fixed string, other values are converted from the plan's limits; with
      // withPercent, 40 becomes "40% (" plus the formatted amount plus ")".
      if (percent == 100)
        usage = getString(StringRes.lY);
      else
        usage = PlanUsageUtils.formatPlanAllowance(this, record.getPlanType(), percent, record.getUsageLimitInSeconds(), record.getUsageLimitInMessages(), record.getUsageLimitInBytes());
      if (withPercent)
        usage = percent + "% (" + usage + ")";
      break;
    }
    return usage;
  }

  @Override
  public final void onTextsApplied()
  {
    // View ids and text ids pair by index: the cancel view bn gets lW and the share view aA gets
    // lT.
    int[] viewIds = new int[2];
    viewIds[0] = IdRes.bn;
 viewIds[1] = IdRes.aA;

int[] textIds = new int[2];
   textIds[0] = StringRes.lW;
  textIds[1] = StringRes.lT;

    applyTexts(textIds, viewIds);
  }

  final BroadcastReceiver allocationReceiver = new BroadcastReceiver()
  {
    public final void onReceive(Context context, Intent intent)
    {
      // Unregistering first makes this receiver one-shot; it is registered anew for each completed
      // allocation.
      SubscriberPlanShareActivity.this.unregisterReceiver(this);
      // The toast shows only when a completed allocation started the reload; afterwards the busy
      // state is cleared and the screen closes.
      if (SubscriberPlanShareActivity.this.pendingToast)
      {
        SubscriberPlanShareActivity.this.pendingToast = false;
        UiHelper.showToast(context, StringRes.md);
      }
      if ((SubscriberPlanShareActivity.this.progressDialog != null) && (SubscriberPlanShareActivity.this.progressDialog.isShowing()))
        SubscriberPlanShareActivity.this.progressDialog.dismiss();
      SubscriberPlanShareActivity.this.setBusy(false);
      SubscriberPlanShareActivity.this.finish();
    }
  };
  final BroadcastReceiver resultReceiver = new BroadcastReceiver()
  {
    public final void onReceive(Context context, Intent intent)
    {
      // An error ends the wait without finishing: the progress dialog closes, the error screen
      // opens and the share button is re-enabled.
      if (intent.hasExtra("UI_ERROR_PARCELABLE"))
      {
        ParcelableError error = ErrorHelper.getErrorFromIntent(intent);
        if ((SubscriberPlanShareActivity.this.progressDialog != null) && (SubscriberPlanShareActivity.this.progressDialog.isShowing()))
          SubscriberPlanShareActivity.this.progressDialog.dismiss();
        ErrorHelper.startErrorActivity(context, error);
        SubscriberPlanShareActivity.this.setBusy(false);
        return;
      }
      // An assignment result advances the completed count; a reallocation result marks a reload as
      // needed and syncs remaining assignments.
      if (intent.getAction().equals("com.brametor.android.INTENT_ASSIGN_SUBSCRIPTION_RESULT"))
      {
        SubscriberPlanShareActivity.this.planAllocations.incrementCount();
      }
      else if (intent.getAction().equals("com.brametor.android.INTENT_REALLOCATE_SUBSCRIBER_ALLOWANCES_RESULT"))
      {
        SubscriberPlanShareActivity.this.reloadPending = true;
        SubscriberPlanShareActivity.this.planAllocations.syncAll();
      }
      // Once complete, the pending list is cleared and fresh account info is requested, with
      // allocationReceiver accepting it only from senders holding the app's permission.
      if ((SubscriberPlanShareActivity.this.reloadPending) && (SubscriberPlanShareActivity.this.planAllocations.isComplete()))
      {
        SubscriberPlanShareActivity.this.pendingToast = true;
        SubscriberPlanShareActivity.this.planAllocations.clear();
        SubscriberPlanShareActivity.this.registerReceiver(SubscriberPlanShareActivity.this.allocationReceiver, new IntentFilter("com.brametor.android.PLAN_ACCOUNT_INFO"), ItsOnActivity.appType.getPermission(), null);
        // The control app fetches the account usage subscription bundle, other apps the usage
        // bundle.
        if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
          SubscriberPlanShareActivity.this.serviceManager.fetchAccountUsageSubscriptionBundle(true);
        else
          SubscriberPlanShareActivity.this.serviceManager.fetchUsageBundle();
      }
    }
  };
}
