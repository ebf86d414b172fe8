package com.brametor.android.core.service;

import android.util.Log;

import java.util.TimerTask;

class PlanHelper$15
  extends TimerTask
{
  final PlanHelper planHelper;

  PlanHelper$15(PlanHelper planHelper)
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
