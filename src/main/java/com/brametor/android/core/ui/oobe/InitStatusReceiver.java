package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-evaluates the initialization status on every broadcast. The intent contents are ignored.
 */
final class InitStatusReceiver extends BroadcastReceiver {
    final InitializeStep owner;

    InitStatusReceiver(InitializeStep owner) {
        super();
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent)
    {
        owner.updateStatus();
    }
}
