package com.brametor.android.core.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brametor.android.api.ParcelableRecurringAddonChangeStatus;
import com.brametor.android.api.ParcelableTransactionStatus;

class PlanHelper$13$1
  extends Handler
{
  final PlanHelper$13 parent;

  PlanHelper$13$1(PlanHelper$13 parent)
  {
    // With no looper argument, this binds to the looper of the thread running taskSuccess. That
    // thread must have one.
    super();
    this.parent = parent;
  }
  
  /**
   * Any message counts as success, whatever its content.
   */
  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    ParcelableRecurringAddonChangeStatus status = new ParcelableRecurringAddonChangeStatus();
    status.setSuccess(true);
    // valueOf throws IllegalArgumentException unless opString exactly names an Operation constant.
    status.setOperation(ParcelableRecurringAddonChangeStatus.Operation.valueOf(parent.opString));
    status.setStatus(ParcelableTransactionStatus.Status.completed);
    Intent intent = new Intent("com.brametor.android.TRANSACTION_STATUS");
    intent.putExtra("TRANSACTION_STATUS", status);
    parent.planHelper.context.sendBroadcast(intent);
  }
}
