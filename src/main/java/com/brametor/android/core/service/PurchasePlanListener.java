/*
 * Turns the callbacks of a plan purchase request into updates of one
 * ParcelablePurchaseTransactionStatus, and passes each update to PlanHelper.handleOnPuchased.
 * taskStart marks the status started. taskSuccess and taskException mark it completed and set the
 * success flag, plus an error text on failure; a server-side failure also adds a failure
 * notification.
 */
package com.brametor.android.core.service;

import com.brametor.android.api.ParcelablePurchaseTransactionStatus;
import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;
import com.brametor.android.parental.model.plan.PurchasePlanResult;
import com.brametor.android.resources.BillingPeriodStrings;

class PurchasePlanListener
  implements TaskListener
{
  final PlanHelper planHelper;
  /**
   * The same status object is changed and resent on every callback. Listeners get started first,
   * then completed.
   */
  final ParcelablePurchaseTransactionStatus status;

  PurchasePlanListener(PlanHelper planHelper, ParcelablePurchaseTransactionStatus status)
  {
    this.planHelper = planHelper;
    this.status = status;
  }
  
  @Override
  public void taskException(HttpTask task, Exception exception)
  {
    status.setStatus(ParcelableTransactionStatus.Status.completed);
    status.setSuccess(false);
    // Only this exact server message is shown as is. Every other failure gets the localized
    // purchaseError text.
    if ((exception != null) && ("Cannot purchase plan for an account without specifying allowances".equals(exception.getMessage()))) {
      // Example: an exception whose message is exactly that sentence puts the sentence itself in
      // the error. A null exception, or any other message, including one that differs only in
      // case, gets the purchaseError string.
      status.setError(exception.getMessage());
    } else {
      status.setError(planHelper.context.getString(BillingPeriodStrings.purchaseError));
    }
    planHelper.handleOnPuchased(status);
  }
  
  @Override
  public void taskStart(HttpTask task)
  {
    status.setStatus(ParcelableTransactionStatus.Status.started);
    planHelper.handleOnPuchased(status);
  }
  
  @Override
  public void taskSuccess(HttpTask task)
  {
    // The result status is compared to ConfigAPI.ResultStatus.SUCCESS by identity, so any other
    // value, null included, takes the failure path.
    PurchasePlanResult result = (PurchasePlanResult)task.getResult();
    status.setStatus(ParcelableTransactionStatus.Status.completed);
    // A non-success result carries the server's failure type and notification to listeners.
    if (result.status == ConfigAPI.ResultStatus.SUCCESS)
    {
      status.setSuccess(true);
      planHelper.handleOnPuchased(status);
      return;
    }
    status.setSuccess(false);
    status.setError(result.failureType);
    status.setFailureNotification(result.purchaseFailureNotification);
    planHelper.handleOnPuchased(status);
  }
}
