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

/**
 * Screen that splits the account's plans among subscribers. It shows one row per visible plan,
 * with the percent held by the subscriber from the "SUBSCRIBER" extra. Share sends the changes,
 * then waits for result broadcasts before closing.
 */
public class SubscriberPlanShareActivity
  extends ItsOnActivity
{
  static final Logger logger6 = LoggerFactory.getLogger(SubscriberPlanShareActivity.class);
  private LinearLayout allowanceContainer;
  private ActionBar actionBar;
  List<ParcelableSubscriberAllowance> allowances;
  private TextView cancelButton;
  private TextView headerText;
  /**
   * Pending per-plan assignments. Emptied on cancel and once every result has arrived.
   */
  PlanShareList planAllocations = new PlanShareList(this);
  ProgressDialog progressDialog;
  private TextView shareButton;
  CharSequence[] nickNames;
  List<ParcelableSubscriber> subscribers;
  ParcelableSubscriber subscriber;
  /**
   * Unlimited plans are kept out of allowances so they get no table row. They are still sent,
   * after the limited ones, when allowances are reallocated.
   */
  List<ParcelableSubscriberAllowance> unlimitedAllowances = new ArrayList(0);
  /**
   * Set only when the final account fetch starts, so the toast appears only after that fetch's
   * broadcast arrives.
   */
  boolean pendingToast = false;
  boolean allocationChanged = false;
  boolean reloadPending = true;

  // Returns the subscriber of the list that holds the first 100% allowance of the plan.
  static ParcelableSubscriber findFullAllowanceSubscriber(SubscriberPlanShareActivity paramActivity, ParcelablePlanInformationRecord paramRecord, List paramList)
  {
    // The inner search restarts for every subscriber. If the plan has no 100% allowance, the
    // identity stays null, equals is false for everyone and null is returned.
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      ParcelableSubscriber localSubscriber = (ParcelableSubscriber)localIterator.next();
      String localIdentity = localSubscriber.getIdentity();
      String localFullIdentity = null;
      Iterator localIterator1 = paramRecord.getPlanAllowances().iterator();
      while (localIterator1.hasNext())
      {
        ParcelablePlanAllowance localAllowance = (ParcelablePlanAllowance)localIterator1.next();
        if (localAllowance.getAllowancePercentage() == 100)
        {
          localFullIdentity = localAllowance.getSubscriberIdentity();
          break;
        }
      }
      if (localIdentity.equals(localFullIdentity))
        return localSubscriber;
    }
    return null;
  }

  /**
   * Returns the first match in list order, or null. Each listed subscriber must have a non-null
   * identity, since equals is called on it.
   */
  static ParcelableSubscriber findSubscriberByIdentity(SubscriberPlanShareActivity paramActivity, List paramList, String paramString)
  {
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      ParcelableSubscriber localSubscriber = (ParcelableSubscriber)localIterator.next();
      if (localSubscriber.getIdentity().equals(paramString))
        return localSubscriber;
    }
    return null;
  }

  /**
   * Returns the subscriber id of the first pending allocation for the record's service plan.
   * Returns null when nothing is pending for it.
   */
  static String getPendingSubscriberId(SubscriberPlanShareActivity paramActivity, ParcelablePlanInformationRecord paramRecord)
  {
    if (paramActivity.planAllocations.size() > 0)
    {
      for (int i = 0; i < paramActivity.planAllocations.size(); i++)
      {
        if (((PlanShareEntry)paramActivity.planAllocations.get(i)).subscriptionId == paramRecord.getServicePlanId())
          return ((PlanShareEntry)paramActivity.planAllocations.get(i)).identity;
      }
    }
    return null;
  }

  // For assignable plans, returns the first subscriber with a positive allowance.
  static String getAssignedSubscriberId(SubscriberPlanShareActivity paramActivity, ParcelablePlanInformationRecord paramRecord)
  {
    if (paramRecord.getAllowanceType() == ParcelablePlanInformationRecord.ServicePlanSubscriptionAllowanceType.ASSIGNABLE)
    {
      Iterator localIterator = paramRecord.getSubscriberUsageRecords().iterator();
      while (localIterator.hasNext())
      {
        ParcelableSubscriberUsageRecord localUsageRecord = (ParcelableSubscriberUsageRecord)localIterator.next();
        if (localUsageRecord.getAllowancePercent() > 0)
          return localUsageRecord.getSubscriberId();
      }
    }
    return null;
  }

  // Always sets the flag, whatever the argument.
  static boolean markAllocationChanged(SubscriberPlanShareActivity paramActivity, boolean paramBoolean)
  {
    paramActivity.allocationChanged = true;
    return true;
  }

  /**
   * Fresh list with the limited allowances followed by the unlimited ones. This is the same order
   * the Share button sends.
   */
  static List getAllAllowances(SubscriberPlanShareActivity paramActivity)
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = paramActivity.allowances.iterator();
    while (localIterator.hasNext())
      localArrayList.add((ParcelableSubscriberAllowance)localIterator.next());
    localArrayList.addAll(paramActivity.unlimitedAllowances);
    return localArrayList;
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The extra must be present: the header text below reads its nick name without a null check.
    this.subscriber = ((ParcelableSubscriber)getIntent().getParcelableExtra("SUBSCRIBER"));
    this.subscribers = this.serviceManager.getSubscribers();
    // nickNames is parallel to subscribers, index for index.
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
      public final void onClick(View paramAnonymousView)
      {
        // Without a network nothing is sent; the settings prompt is shown instead.
        if (!UiHelper.isNetworkAvailable(SubscriberPlanShareActivity.this))
        {
          DialogHelper.createSettingsPromptDialog(SubscriberPlanShareActivity.this).show();
          return;
        }
        String str = SubscriberPlanShareActivity.this.subscriber.getIdentity();
        // Changed percentages go out as one reallocation of every allowance for this subscriber.
        // Otherwise only the pending assignments are synced.
        if (SubscriberPlanShareActivity.this.allocationChanged)
        {
          ArrayList localArrayList = new ArrayList();
          Iterator localIterator = SubscriberPlanShareActivity.this.allowances.iterator();
          while (localIterator.hasNext())
            localArrayList.add((ParcelableSubscriberAllowance)localIterator.next());
          localArrayList.addAll(SubscriberPlanShareActivity.this.unlimitedAllowances);
          SubscriberPlanShareActivity.this.serviceManager.reallocateSubscriberAllowances(str, localArrayList);
        }
        else
          SubscriberPlanShareActivity.this.planAllocations.syncAll();
        // If no percentage changed and the allocation list reports complete, no result broadcast
        // is awaited, so the screen closes at once.
        if ((SubscriberPlanShareActivity.this.planAllocations.isComplete()) && (!SubscriberPlanShareActivity.this.allocationChanged))
        {
          SubscriberPlanShareActivity.this.finish();
          return;
        }
        // From here the screen stays busy until one of the receivers calls setBusy(false). Only
        // the control app also shows a cancelable progress dialog.
        SubscriberPlanShareActivity.this.setBusy(true);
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
      public final void onClick(View paramAnonymousView)
      {
        // Cancel drops pending assignments; onRefresh then just closes the screen.
        SubscriberPlanShareActivity.this.planAllocations.clear();
        SubscriberPlanShareActivity.this.onRefresh();
      }
    });
    ArrayList localArrayList = new ArrayList();
    List localList = this.serviceManager.getAccountPlanInformationRecords();
    this.serviceManager.fetchUsageBundle();
    // A null or empty record list leaves both allowance lists empty.
    if ((localList != null) && (localList.size() != 0))
    {
      Iterator localIterator = PlanUsageUtils.mergeBySku(localList).iterator();
      while (localIterator.hasNext())
      {
        ParcelablePlanInformationRecord localParcelablePlanInformationRecord = (ParcelablePlanInformationRecord)localIterator.next();
        // Records are merged by SKU first. Pending and hidden plans get no allowance.
        if ((localParcelablePlanInformationRecord.isPending()) || (localParcelablePlanInformationRecord.isHidden()))
          continue;
        ParcelableSubscriberAllowance localParcelableSubscriberAllowance = new ParcelableSubscriberAllowance();
        localParcelableSubscriberAllowance.setPlanIconHash(localParcelablePlanInformationRecord.getPlanIconHash());
        localParcelableSubscriberAllowance.setPlanName(localParcelablePlanInformationRecord.getPlanName());
        // The device app keys the allowance by subscription id, as the service matches it. Other
        // apps key it by service plan id and carry the subscription id separately.
        if (ItsOnActivity.appType.getAppType() == AppType.DEVICE_APP)
        {
          localParcelableSubscriberAllowance.setSubscriptionServicePolicyId(localParcelablePlanInformationRecord.getServicePlanSubscriptionId());
        }
        else
        {
          localParcelableSubscriberAllowance.setSubscriptionServicePolicyId(localParcelablePlanInformationRecord.getServicePlanId());
          localParcelableSubscriberAllowance.setSubscriptionId(localParcelablePlanInformationRecord.getServicePlanSubscriptionId());
        }
        // Defaults to 0 and is overwritten by this subscriber's usage record. If several records
        // match, the last one wins.
        localParcelableSubscriberAllowance.setSubscriberAllowancePercent(0);
        localParcelableSubscriberAllowance.setPlan(localParcelablePlanInformationRecord);
        List localList1 = localParcelablePlanInformationRecord.getSubscriberUsageRecords();
        if (localList1 != null)
        {
          Iterator localIterator1 = localList1.iterator();
          while (localIterator1.hasNext())
          {
            ParcelableSubscriberUsageRecord localParcelableSubscriberUsageRecord = (ParcelableSubscriberUsageRecord)localIterator1.next();
            if ((this.subscriber != null) && (localParcelableSubscriberUsageRecord.getSubscriberId().equals(this.subscriber.getIdentity())))
              localParcelableSubscriberAllowance.setSubscriberAllowancePercent(localParcelableSubscriberUsageRecord.getAllowancePercent());
          }
        }
        if (!localParcelablePlanInformationRecord.isUnlimitedPlan())
          localArrayList.add(localParcelableSubscriberAllowance);
        else
          this.unlimitedAllowances.add(localParcelableSubscriberAllowance);
      }
    }
    this.allowances = localArrayList;
    // Only limited allowances reach the table adapter.
    AllowanceAdapter2 localAllowanceAdapter2 = new AllowanceAdapter2(this, this, this.allowances);
    ShareTableLayout localShareTableLayout = new ShareTableLayout(this, this);
    localShareTableLayout.setAdapter(localAllowanceAdapter2);
    headerText.setText(getString(StringRes.np, new Object[] { this.subscriber.getNickName() }));
    actionBar.setTitle(StringRes.nI);
    allowanceContainer.removeAllViews();
    allowanceContainer.addView(localShareTableLayout);
  }

  public void onResume()
  {
    super.onResume();
    IntentFilter localIntentFilter = new IntentFilter("com.brametor.android.INTENT_REALLOCATE_SUBSCRIBER_ALLOWANCES_RESULT");
    localIntentFilter.addAction("com.brametor.android.INTENT_ASSIGN_SUBSCRIPTION_RESULT");
    // Results are received only while resumed. This must stay paired with the unregister in
    // onPause.
    registerReceiver(this.resultReceiver, localIntentFilter);
    if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
      setBusy(this.serviceManager.isSharePlansInProgress());
  }

  public void onPause()
  {
    super.onPause();
    unregisterReceiver(this.resultReceiver);
  }

  final void setBusy(boolean paramBoolean)
  {
    ActionBar localActionBar = this.actionBar;
    localActionBar.setProgressBarVisibility(paramBoolean ? 0 : 8);
    // Share stays disabled while busy so a second request cannot start.
    this.shareButton.setEnabled(!paramBoolean);
  }

  public final void onRefresh()
  {
    finish();
  }

  public final String formatUsage(ParcelablePlanInformationRecord paramParcelablePlanInformationRecord, int paramInt, boolean paramBoolean)
  {
    String str;
    // Label-only and time-only plans return null. 100 shows a fixed string instead of a computed
    // amount. With the flag set, 40 gives "40% (" + amount + ")".
    switch (paramParcelablePlanInformationRecord.getUsageDisplayType())
    {
    case SHOW_LABEL_ONLY:
    case SHOW_TIME_ONLY:
      str = null;
      break;
    default:
      if (paramInt == 100)
        str = getString(StringRes.lY);
      else
        str = PlanUsageUtils.formatPlanAllowance(this, paramParcelablePlanInformationRecord.getPlanType(), paramInt, paramParcelablePlanInformationRecord.getUsageLimitInSeconds(), paramParcelablePlanInformationRecord.getUsageLimitInMessages(), paramParcelablePlanInformationRecord.getUsageLimitInBytes());
      if (paramBoolean)
        str = paramInt + "% (" + str + ")";
      break;
    }
    return str;
  }

  @Override
  public final void onTextsApplied()
  {
    // Entries of the two arrays are paired by index; keep them in step.
    int[] runtimeNames = new int[2];
    runtimeNames[0] = IdRes.bn;
 runtimeNames[1] = IdRes.aA;

int[] runtimeIds = new int[2];
   runtimeIds[0] = StringRes.lW;
  runtimeIds[1] = StringRes.lT;

    applyTexts(runtimeIds, runtimeNames);
  }

  final BroadcastReceiver allocationReceiver = new BroadcastReceiver()
  {
    public final void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      // One-shot: it unregisters itself first, so only the first account info broadcast after the
      // share is handled. It ends by closing the screen.
      SubscriberPlanShareActivity.this.unregisterReceiver(this);
      if (SubscriberPlanShareActivity.this.pendingToast)
      {
        SubscriberPlanShareActivity.this.pendingToast = false;
        UiHelper.showToast(paramAnonymousContext, StringRes.md);
      }
      if ((SubscriberPlanShareActivity.this.progressDialog != null) && (SubscriberPlanShareActivity.this.progressDialog.isShowing()))
        SubscriberPlanShareActivity.this.progressDialog.dismiss();
      SubscriberPlanShareActivity.this.setBusy(false);
      SubscriberPlanShareActivity.this.finish();
    }
  };
  final BroadcastReceiver resultReceiver = new BroadcastReceiver()
  {
    public final void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      // Any error extra ends the wait: the dialog is dismissed, the error screen opened and Share
      // enabled again. The screen stays open.
      if (paramAnonymousIntent.hasExtra("UI_ERROR_PARCELABLE"))
      {
        ParcelableError localParcelableError = ErrorHelper.getErrorFromIntent(paramAnonymousIntent);
        if ((SubscriberPlanShareActivity.this.progressDialog != null) && (SubscriberPlanShareActivity.this.progressDialog.isShowing()))
          SubscriberPlanShareActivity.this.progressDialog.dismiss();
        ErrorHelper.startErrorActivity(paramAnonymousContext, localParcelableError);
        SubscriberPlanShareActivity.this.setBusy(false);
        return;
      }
      // Each assignment result counts toward completion. A reallocation result syncs the pending
      // assignments next.
      if (paramAnonymousIntent.getAction().equals("com.brametor.android.INTENT_ASSIGN_SUBSCRIPTION_RESULT"))
      {
        SubscriberPlanShareActivity.this.planAllocations.incrementCount();
      }
      else if (paramAnonymousIntent.getAction().equals("com.brametor.android.INTENT_REALLOCATE_SUBSCRIBER_ALLOWANCES_RESULT"))
      {
        SubscriberPlanShareActivity.this.reloadPending = true;
        SubscriberPlanShareActivity.this.planAllocations.syncAll();
      }
      // The receiver is registered before the fetch starts, so its broadcast cannot arrive
      // unheard. The permission limits delivery to senders holding it.
      if ((SubscriberPlanShareActivity.this.reloadPending) && (SubscriberPlanShareActivity.this.planAllocations.isComplete()))
      {
        SubscriberPlanShareActivity.this.pendingToast = true;
        SubscriberPlanShareActivity.this.planAllocations.clear();
        SubscriberPlanShareActivity.this.registerReceiver(SubscriberPlanShareActivity.this.allocationReceiver, new IntentFilter("com.brametor.android.PLAN_ACCOUNT_INFO"), ItsOnActivity.appType.getPermission(), null);
        if (ItsOnActivity.appType.getAppType() == AppType.CONTROL_APP)
          SubscriberPlanShareActivity.this.serviceManager.fetchAccountUsageSubscriptionBundle(true);
        else
          SubscriberPlanShareActivity.this.serviceManager.fetchUsageBundle();
      }
    }
  };
}
