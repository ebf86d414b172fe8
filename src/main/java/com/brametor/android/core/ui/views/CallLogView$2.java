package com.brametor.android.core.ui.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Click handler for message detail rows: starts the sms: intent built by createMessageView.
 */
final class CallLogView$2 implements View.OnClickListener {
	final CallLogView owner;
	final Context context;
	final Intent intent;

    CallLogView$2(CallLogView callLogView, Context ctx, Intent i)
    {
    	owner = callLogView;
        context = ctx;
        intent = i;
    }

    @Override
    public final void onClick(View view)
    {
        context.startActivity(intent);
    }
}
