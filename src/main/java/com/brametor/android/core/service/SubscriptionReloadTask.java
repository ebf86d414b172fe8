/*
 * TimerTask whose every run logs and calls planHelper.fetchAccountSub with a null argument, so
 * each firing of its Timer schedule repeats the reload.
 */
package com.brametor.android.core.service;

import android.util.Log;

import java.util.TimerTask;

class SubscriptionReloadTask
  extends TimerTask
{
  final PlanHelper planHelper;

  SubscriptionReloadTask(PlanHelper planHelper)
  {
    super();
    this.planHelper = planHelper;
  }
  
  @Override
  public void run()
  {
    Log.d("SERVICEHELPER", "Reloading subscription sumary");
    planHelper.fetchAccountSub(null);
  }
}
