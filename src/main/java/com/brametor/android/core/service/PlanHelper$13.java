package com.brametor.android.core.service;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;

class PlanHelper$13
  implements TaskListener
{
  final PlanHelper planHelper;
  final String opString;

  PlanHelper$13(PlanHelper planHelper, String opString)
  {
    this.planHelper = planHelper;
    this.opString = opString;
  }
  
  /**
   * A failure sends no broadcast at all.
   */
  @Override
  public void taskException(HttpTask task, Exception exception) {}
  
  @Override
  public void taskStart(HttpTask task) {}
  
  @Override
  public void taskSuccess(HttpTask task)
  {
    // The completion broadcast waits until the account subscription has been refetched.
    planHelper.fetchAccountSub(new PlanHelper$13$1(this));
  }
}
