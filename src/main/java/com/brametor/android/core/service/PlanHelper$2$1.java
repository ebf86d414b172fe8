package com.brametor.android.core.service;

import android.util.Log;

import java.util.TimerTask;

class PlanHelper$2$1
  extends TimerTask
{
  final PlanHelper$2 parent;

  PlanHelper$2$1(PlanHelper$2 parent)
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
