/*
 * Listens to the HTTP task that fetches the subscriber list. On success it rebuilds the
 * PlanHelper's subscriber cache from the response. The cache is keyed by each subscriber's
 * identity and holds SubscriberConverter's result for it. It then broadcasts
 * INTENT_SUBSCRIBER_LIST through planHelper.context and, when an initHandler was given, sends that
 * handler message 1. On failure the exception and the same initHandler go to
 * planHelper.handleNetworkExeption, so the cache and its readers belong to the shared PlanHelper,
 * not to this listener.
 */
package com.brametor.android.core.service;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.core.service.converters.SubscriberConverter;
import com.brametor.android.parental.model.Subscriber;
import com.brametor.android.parental.model.SubscriberList;

import java.util.HashMap;
import java.util.Iterator;

class SubscriberListFetchListener
  implements TaskListener
{
  final PlanHelper planHelper;
  /**
   * May be null; taskSuccess checks it before use, while taskException passes it on unchecked.
   */
  final Handler initHandler;

  SubscriberListFetchListener(PlanHelper planHelper, Handler initHandler)
  {
    this.planHelper = planHelper;
    this.initHandler = initHandler;
  }
  
  @Override
  public void taskException(HttpTask task, Exception exception)
  {
    planHelper.handleNetworkExeption(initHandler, exception);
  }
  
  @Override
  public void taskStart(HttpTask task) {}
  
  @Override
  public void taskSuccess(HttpTask taskResult)
  {
    // The cast requires the task's result to be a SubscriberList; any other type throws
    // ClassCastException before the cache is touched.
    SubscriberList subscriberList = (SubscriberList)taskResult.getResult();
    // A fresh map replaces the whole cache, so subscribers missing from this response drop out.
    // When two subscribers share an identity, the later one wins.
    planHelper.subscribersCache = new HashMap<>();
    // The raw Iterator yields Object, so each element is cast to Subscriber on the next read.
    Iterator iterator = subscriberList.getSubscribers().iterator();
    while (iterator.hasNext())
    {
      Subscriber subscriber = (Subscriber)iterator.next();
      planHelper.subscribersCache.put(subscriber.getIdentity(), SubscriberConverter.convert(subscriber));
    }
    Log.d("SERVICEHELPER", "Load fetchSubcribers complete");
    // The broadcast goes out before initHandler gets message code 1.
    Intent intent = new Intent("com.brametor.android.INTENT_SUBSCRIBER_LIST");
    planHelper.context.sendBroadcast(intent);
    // A null initHandler is skipped, so the load finishes with only the broadcast.
    if (initHandler != null) {
      initHandler.sendEmptyMessage(1);
    }
  }
}
