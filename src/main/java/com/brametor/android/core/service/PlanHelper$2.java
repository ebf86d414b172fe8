package com.brametor.android.core.service;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.parental.model.plan.CatalogFingerprint;

class PlanHelper$2
  implements TaskListener
{
  final PlanHelper planHelper;
  final Handler accountLoginHandler;
  final boolean catalogOnly;

  PlanHelper$2(PlanHelper planHelper, Handler accountLoginHandler, boolean catalogOnly)
  {
    this.planHelper = planHelper;
    this.accountLoginHandler = accountLoginHandler;
    this.catalogOnly = catalogOnly;
  }
  
  @Override
  public void taskException(HttpTask task, Exception exception)
  {
    // A failure schedules a retry in six hours but still loads the catalog now.
    planHelper.timer.schedule(new PlanHelper$2$2(this), 21600000L);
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
    planHelper.timer.schedule(new PlanHelper$2$1(this), 3600000L);
  }
}
