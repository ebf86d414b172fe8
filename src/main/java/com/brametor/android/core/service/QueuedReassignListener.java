/*
 * Callback for one queued reassign request, sharing PlanHelper's allocateInputs and assignInputs
 * queues with the reallocation chain. A success either submits the next assign or, once both
 * queues are empty, sends the final result with false. An exception sends true at once.
 */
package com.brametor.android.core.service;

import android.util.Log;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.parental.model.plan.ReallocatePlanResult;
import com.brametor.android.parental.model.plan.ReassignSubscriptionInput;

class QueuedReassignListener
  implements TaskListener
{
  final PlanHelper planHelper;
  final ReassignSubscriptionInput input;

  QueuedReassignListener(PlanHelper planHelper, ReassignSubscriptionInput input)
  {
    this.planHelper = planHelper;
    this.input = input;
  }
  
  @Override
  public void taskException(HttpTask task, Exception exception)
  {
    // Nothing more is submitted from this path, so any assigns still queued stay unsent by this
    // listener.
    planHelper.sendReassignallocateResult(true);
  }
  
  @Override
  public void taskStart(HttpTask task) {}
  
  @Override
  public void taskSuccess(HttpTask taskResult)
  {
    ReallocatePlanResult result = (ReallocatePlanResult)taskResult.getResult();
    // failureType is only logged, so a server-side failure still lets the chain go on.
    Log.d("SERVICEHELPER", "DONE ASSIGN: " + input.subscriptionServicePolicyId + "  - " + result.failureType);
    // Each success submits the next queued assign. The final result goes out only when neither
    // queue holds work.
    if (!planHelper.assignInputs.isEmpty()) {
      planHelper.processAssignSubmmition();
    }
    if ((planHelper.allocateInputs.isEmpty()) && (planHelper.assignInputs.isEmpty())) {
      planHelper.sendReassignallocateResult(false);
    }
  }
}
