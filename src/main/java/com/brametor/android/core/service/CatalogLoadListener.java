/*
 * Handles the result of the catalog download. On failure it passes the exception and
 * completeHandler to PlanHelper's network error handling. On success with a plan catalog, it
 * builds plan state, stamps the cache time, saves the cache and then, unless catalogOnly is set,
 * goes on to the subscription load.
 */
package com.brametor.android.core.service;

import android.os.Handler;
import android.util.Log;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.util.CatalogUtils;
import com.brametor.android.parental.model.plan.Catalog;
import com.brametor.android.parental.model.plan.PlanCatalog;

class CatalogLoadListener
  implements TaskListener
{
  final PlanHelper planHelper;
  final boolean catalogOnly;
  final Handler completeHandler;

  CatalogLoadListener(PlanHelper planHelper, boolean catalogOnly, Handler completeHandler)
  {
    this.planHelper = planHelper;
    this.catalogOnly = catalogOnly;
    this.completeHandler = completeHandler;
  }
  
  @Override
  public void taskException(HttpTask task, Exception exception)
  {
    planHelper.handleNetworkExeption(completeHandler, exception);
  }
  
  @Override
  public void taskStart(HttpTask task) {}
  
  @Override
  public void taskSuccess(HttpTask taskResult)
  {
    Catalog catalog = (Catalog)taskResult.getResult();
    PlanCatalog planCatalog = catalog.planCatalog;
    Log.d("SERVICEHELPER", "Loading catalog...complete");
    // If the Catalog has a null planCatalog, this listener stops here: nothing is cached and
    // nothing is sent to completeHandler.
    if (planCatalog != null)
    {
      // Plan state is built from the catalog first. The cache time is then stamped with the
      // current clock, and only then is the catalog itself written.
      planHelper.initPlanFromCatalog(catalog);
      CatalogUtils.setCacheTime(planHelper.context, System.currentTimeMillis());
      planHelper.saveCatalogCache(catalog);
      Log.d("SERVICEHELPER", "Saved catalog to cache");
      // Catalog-only loads stop after caching. Otherwise the subscription load takes over
      // completeHandler.
      if (!catalogOnly) {
        planHelper.initSubscription(completeHandler);
      }
      Log.d("SERVICEHELPER", "Load plan catalog complete");
    }
  }
}
