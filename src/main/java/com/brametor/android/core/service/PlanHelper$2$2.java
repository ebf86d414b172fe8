package com.brametor.android.core.service;

import android.util.Log;

import java.util.TimerTask;

class PlanHelper$2$2
  extends TimerTask
{
  final PlanHelper$2 parent;

  PlanHelper$2$2(PlanHelper$2 parent)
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
