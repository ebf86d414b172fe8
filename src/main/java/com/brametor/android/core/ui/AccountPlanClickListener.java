/*
 * Chooses which numbered dialog the plan detail activity shows on a click, first storing the
 * activity's plan record in its cancellableRecord or renewableRecord field.
 */
package com.brametor.android.core.ui;

import android.view.View;

final class AccountPlanClickListener
  implements View.OnClickListener
{
  final AccountPlanDetailActivity activity;

  AccountPlanClickListener(AccountPlanDetailActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    // Renewing plans get dialog 1 on their last cycle and dialog 5 otherwise; plans not renewing
    // get dialog 3.
    if (this.activity.planRecord.isRenewNextCycle())
    {
      AccountPlanDetailActivity detailActivity = this.activity;
      detailActivity.cancellableRecord = detailActivity.planRecord;
      if (this.activity.planRecord.isOnLastCycle())
      {
        this.activity.showDialog(1);
        return;
      }
      this.activity.showDialog(5);
      return;
    }
    AccountPlanDetailActivity detailActivity = this.activity;
    detailActivity.renewableRecord = detailActivity.planRecord;
    this.activity.showDialog(3);
  }
}
