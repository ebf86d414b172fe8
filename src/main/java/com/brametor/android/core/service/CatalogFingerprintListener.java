/*
 * Handles the result of a catalog fingerprint fetch and decides whether to reload the plan catalog
 * and when to check again. It shares state with PlanHelper: the timer, the stored fingerprint and
 * last-change timestamp, and the context. On failure it schedules FingerprintRetryTask for six
 * hours later and loads the catalog anyway. On a new fingerprint it clears the cache time,
 * reloads, stores the new values and schedules FingerprintRecheckTask for one hour later. Both
 * tasks call updateCatalogFingerprint with catalogOnly set to true, so every check after the first
 * only refreshes the catalog.
 */
package com.brametor.android.core.service;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.parental.model.plan.CatalogFingerprint;

import java.util.TimerTask;

class CatalogFingerprintListener
  implements TaskListener
{
  final PlanHelper planHelper;
  final Handler accountLoginHandler;
  /**
   * catalogOnly goes to every initCatalog call made from this listener, while the timer tasks
   * ignore it and always pass true.
   */
  final boolean catalogOnly;

  CatalogFingerprintListener(PlanHelper planHelper, Handler accountLoginHandler, boolean catalogOnly)
  {
    this.planHelper = planHelper;
    this.accountLoginHandler = accountLoginHandler;
    this.catalogOnly = catalogOnly;
  }
  
  @Override
  public void taskException(HttpTask task, Exception exception)
  {
    // A failure schedules a retry in six hours but still loads the catalog now.
    planHelper.timer.schedule(new FingerprintRetryTask(this), 21600000L);
    planHelper.initCatalog(accountLoginHandler, catalogOnly);
  }
  
  @Override
  public void taskStart(HttpTask task)
  {
    Log.d("SERVICEHELPER", "Fetching fingerprint");
  }
  
  @Override
  public void taskSuccess(HttpTask taskResult)
  {
    // Example: if the stored fingerprint equals the new one and the new timestamp is not after
    // planCatalogLastChange, only the broadcast goes out. On a first run, with both stored values
    // still null, the reload path is always taken.
    CatalogFingerprint fingerprint = (CatalogFingerprint)taskResult.getResult();
    // Catalog unchanged since the last fetch: only rebroadcast the known fingerprint.
    if ((planHelper.planCatalogFingerprint != null) && (planHelper.planCatalogFingerprint.equals(fingerprint.getPlanCatalogFingerprint())) && (planHelper.planCatalogLastChange != null) && (!fingerprint.getTimestamp().after(planHelper.planCatalogLastChange)))
    {
      // No new check is scheduled on this path.
      Intent intent = new Intent("com.brametor.android.CATALOG");
      intent.putExtra("CATALOG_FINGERPRINT", planHelper.planCatalogFingerprint);
      planHelper.context.sendBroadcast(intent);
      return;
    }
    // The cache time is set to 0 before initCatalog runs, so it sees a cache time of 0.
    CatalogUtils.setCacheTime(planHelper.context, 0L);
    planHelper.initCatalog(accountLoginHandler, catalogOnly);
    // The stored fingerprint and timestamp are updated only after initCatalog has been started.
    planHelper.planCatalogLastChange = fingerprint.getTimestamp();
    planHelper.planCatalogFingerprint = fingerprint.getPlanCatalogFingerprint();
    // A new TimerTask is needed each time, because a TimerTask cannot be scheduled twice.
    planHelper.timer.schedule(new FingerprintRecheckTask(this), 3600000L);
  }

  static class FingerprintRecheckTask
    extends TimerTask
  {
    final CatalogFingerprintListener parent;

    FingerprintRecheckTask(CatalogFingerprintListener parent)
    {
      super();
      this.parent = parent;
    }
    
    @Override
    public void run()
    {
      // This runs 3600000 ms (60 × 60 × 1000, one hour) after a changed fingerprint. It rechecks
      // with catalogOnly set to true.
      Log.d("SERVICEHELPER", "Create update catalog schedule in 1h");
      parent.planHelper.updateCatalogFingerprint(parent.accountLoginHandler, true);
    }
  }

  static class FingerprintRetryTask
    extends TimerTask
  {
    final CatalogFingerprintListener parent;

    FingerprintRetryTask(CatalogFingerprintListener parent)
    {
      super();
      this.parent = parent;
    }
    
    @Override
    public void run()
    {
      // This runs 21600000 ms (6 × 3600000, six hours) after a failed fingerprint fetch. It retries
      // with catalogOnly set to true.
      Log.d("SERVICEHELPER", "Create update catalog schedule in 6h");
      parent.planHelper.updateCatalogFingerprint(parent.accountLoginHandler, true);
    }
  }
}
