/*
 * Reports the outcome of a single reassign request through
 * handleReassignSubscriptionServicePolicyResultEvent, so success, server failure and network
 * failure all arrive as one ReallocatePlanFailure value.
 */
package com.brametor.android.core.service;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.parental.enums.ReallocatePlanFailure;
import com.brametor.android.parental.model.plan.ReallocatePlanResult;

class ReassignSubscriptionListener
  implements TaskListener
{
  final PlanHelper planHelper;

  ReassignSubscriptionListener(PlanHelper planHelper)
  {
    this.planHelper = planHelper;
  }
  
  /**
   * Any transport failure is reported as UNKNOWN, so callers see the same event type as for a
   * server-side failure.
   */
  @Override
  public void taskException(HttpTask task, Exception exception)
  {
    planHelper.handleReassignSubscriptionServicePolicyResultEvent(ReallocatePlanFailure.UNKNOWN);
  }
  
  @Override
  public void taskStart(HttpTask task) {}
  
  @Override
  public void taskSuccess(HttpTask taskResult)
  {
    // The cast expects the task to produce a ReallocatePlanResult.
    ReallocatePlanResult result = (ReallocatePlanResult)taskResult.getResult();
    // The server's failureType is passed on as is.
    planHelper.handleReassignSubscriptionServicePolicyResultEvent(result.failureType);
  }
}
