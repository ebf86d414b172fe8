/*
 * Handles the result of one plan history request. On success it caches the
 * SubscriptionHistoryResult in PlanHelper's planHistory under key and passes it, with
 * correlationId, to handleHistoryResult. On failure it broadcasts a PLAN_HISTORY intent carrying
 * an error parcelable. key, correlationId and now are fixed for one request, so each fetch needs
 * its own listener.
 */
package com.brametor.android.core.service;

import android.content.Intent;
import android.util.Log;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.parental.model.plan.SubscriptionHistoryResult;

class PlanHistoryFetchListener
  implements TaskListener
{
  final PlanHelper planHelper;
  final String key;
  final String correlationId;
  final long now;

  PlanHistoryFetchListener(PlanHelper planHelper, String key, String correlationId, long now)
  {
    this.planHelper = planHelper;
    this.key = key;
    this.correlationId = correlationId;
    this.now = now;
  }
  
  /**
   * A failure never touches planHistory. Listeners learn of it only through the PLAN_HISTORY
   * broadcast carrying a FETCH_ACCOUNT_HISTORY_FAILED error.
   */
  @Override
  public void taskException(HttpTask task, Exception exception)
  {
    Intent intent = new Intent("com.brametor.android.PLAN_HISTORY");
    // The error carries only its type; the other two constructor arguments are null.
    intent.putExtra("UI_ERROR_PARCELABLE", new ParcelableError(ParcelableError.Type.FETCH_ACCOUNT_HISTORY_FAILED, null, null));
    planHelper.context.sendBroadcast(intent);
  }
  
  @Override
  public void taskStart(HttpTask task) {}
  
  @Override
  public void taskSuccess(HttpTask task)
  {
    // The cast expects the task to produce a SubscriptionHistoryResult; any other result type
    // throws ClassCastException here.
    SubscriptionHistoryResult subscriptionHistoryResult = (SubscriptionHistoryResult)task.getResult();
    // The result is stored under key before it is handled. A later put with the same key replaces
    // it.
    planHelper.planHistory.put(key, subscriptionHistoryResult);
    planHelper.handleHistoryResult(subscriptionHistoryResult, correlationId, false);
    // now is the request start time, so this logs the elapsed milliseconds.
    Log.d("SERVICEHELPER", "Time to load history: " + (System.currentTimeMillis() - now));
  }
}
