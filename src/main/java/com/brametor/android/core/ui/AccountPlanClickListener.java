package com.brametor.android.core.ui;

import android.view.View;

final class AccountPlanClickListener
  implements View.OnClickListener
{
  final AccountPlanDetailActivity activity;

  AccountPlanClickListener(AccountPlanDetailActivity paramAccountPlanDetailActivity)
  {
    this.activity = paramAccountPlanDetailActivity;
  }

  public final void onClick(View paramView)
  {
    // Renewing plans get a cancel dialog: 1 on the last cycle, 5 otherwise. Other plans get dialog
    // 3. The record is stored on the activity before the dialog is shown.
    if (this.activity.planRecord.isRenewNextCycle())
    {
      AccountPlanDetailActivity localAccountPlanDetailActivity2 = this.activity;
      localAccountPlanDetailActivity2.cancellableRecord = localAccountPlanDetailActivity2.planRecord;
      if (this.activity.planRecord.isOnLastCycle())
      {
        this.activity.showDialog(1);
        return;
      }
      this.activity.showDialog(5);
      return;
    }
    AccountPlanDetailActivity localAccountPlanDetailActivity1 = this.activity;
    localAccountPlanDetailActivity1.renewableRecord = localAccountPlanDetailActivity1.planRecord;
    this.activity.showDialog(3);
  }
}
