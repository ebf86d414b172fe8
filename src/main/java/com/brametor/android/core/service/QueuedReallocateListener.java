/*
 * Callback for one queued reallocation request. PlanHelper keeps two queues, allocateInputs and
 * assignInputs, and submits their entries one at a time. A success either starts the next
 * allocation or, once both queues are empty, sends the final result. An exception sends the
 * failure result at once and submits nothing more.
 */
package com.brametor.android.core.service;

import android.util.Log;

import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.parental.model.plan.ReallocatePlanInput;
import com.brametor.android.parental.model.plan.ReallocatePlanResult;

class QueuedReallocateListener
  implements TaskListener
{
  final PlanHelper planHelper;
  final ReallocatePlanInput input;

  QueuedReallocateListener(PlanHelper planHelper, ReallocatePlanInput input)
  {
    this.planHelper = planHelper;
    this.input = input;
  }
  
  /**
   * The boolean passed to sendReassignallocateResult is true on a failure and false once both
   * queues are drained.
   */
  @Override
  public void taskException(HttpTask task, Exception exception)
  {
    planHelper.sendReassignallocateResult(true);
  }
  
  @Override
  public void taskStart(HttpTask task) {}
  
  @Override
  public void taskSuccess(HttpTask taskResult)
  {
    ReallocatePlanResult result = (ReallocatePlanResult)taskResult.getResult();
    // failureType is only logged, so a server-side failure still lets the chain go on.
    Log.d("SERVICEHELPER", "DONE: " + input.subscriptionServicePolicyId + "  - " + result.failureType);
    // Each success submits the next queued allocation. The final result goes out only when neither
    // queue holds work.
    if (!planHelper.allocateInputs.isEmpty()) {
      // The emptiness check below runs after this call, so it sees the queues as
      // processReallocateSubmmition leaves them.
      planHelper.processReallocateSubmmition();
    }
    if ((planHelper.allocateInputs.isEmpty()) && (planHelper.assignInputs.isEmpty())) {
      planHelper.sendReassignallocateResult(false);
    }
  }
}
