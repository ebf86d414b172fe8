/*
 * Rereads the page's line fee each time the fee-updated broadcast arrives, so a later confirmation
 * dialog shows the fetched fee instead of the zero fallback.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


final class LineFeeReceiver
  extends BroadcastReceiver
{
  final AccountJoinPage page;
  
  LineFeeReceiver(AccountJoinPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("com.brametor.android.INTENT_ACCOUNT_LINE_FEE_UPDATED"))
    {
      this.page.refreshLineFee();
    }
  }
}
