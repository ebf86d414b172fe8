/*
 * Turns the outcome of an HTTP request that changes a recurring add-on into one completed-status
 * broadcast. A failure is broadcast at once as unsuccessful. A success first has planHelper
 * refetch the account subscription, handing it an AddonChangeCompleteHandler, and success is
 * broadcast only when that handler receives a message. Both paths send the same intent action with
 * the status parcel as its extra.
 */
package com.brametor.android.core.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brametor.android.api.ParcelableRecurringAddonChangeStatus;
import com.brametor.android.api.ParcelableTransactionStatus;
import com.brametor.android.core.http.HttpTask;
import com.brametor.android.core.http.TaskListener;

class RecurringAddonChangeListener
  implements TaskListener
{
  final PlanHelper planHelper;
  final String opString;

  RecurringAddonChangeListener(PlanHelper planHelper, String opString)
  {
    this.planHelper = planHelper;
    this.opString = opString;
  }
  
  /**
   * A failed request is reported as a completed, unsuccessful change of the same operation.
   */
  @Override
  public void taskException(HttpTask task, Exception exception) {
    broadcastCompleted(false);
  }

  /**
   * Broadcasts the completed change of this operation. valueOf throws IllegalArgumentException
   * unless opString exactly names an Operation constant.
   */
  final void broadcastCompleted(boolean success)
  {
    ParcelableRecurringAddonChangeStatus status = new ParcelableRecurringAddonChangeStatus();
    status.setSuccess(success);
    status.setOperation(ParcelableRecurringAddonChangeStatus.Operation.valueOf(opString));
    status.setStatus(ParcelableTransactionStatus.Status.completed);
    Intent intent = new Intent("com.brametor.android.TRANSACTION_STATUS");
    intent.putExtra("TRANSACTION_STATUS", status);
    planHelper.context.sendBroadcast(intent);
  }
  
  @Override
  public void taskStart(HttpTask task) {}
  
  @Override
  public void taskSuccess(HttpTask task)
  {
    planHelper.fetchAccountSub(new AddonChangeCompleteHandler(this));
  }

  static class AddonChangeCompleteHandler
    extends Handler
  {
    final RecurringAddonChangeListener parent;

    AddonChangeCompleteHandler(RecurringAddonChangeListener parent)
    {
      // The no-argument Handler constructor ties the handler to the Looper of the current thread
      // and throws if that thread has none, so taskSuccess must be called on a thread that has a
      // Looper.
      super();
      this.parent = parent;
    }
    
    @Override
    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      // Every message is taken as the end of the refetch, whatever its what field or content, and
      // each one produces its own success broadcast.
      parent.broadcastCompleted(true);
    }
  }
}
