package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ServiceConstants.InitializationStatus;

/**
 * Receives INIT_STATUS for one of two owners; the intent contents are ignored.
 * For InitializeStep it re-evaluates the initialization status on every broadcast. For
 * AccountJoinStep the service manager is asked for its status, and the step moves to INITIALIZE
 * only once initialization is complete.
 */
final class InitStatusReceiver extends BroadcastReceiver {
    final InitializeStep owner;
    final AccountJoinStep joinOwner;

    InitStatusReceiver(InitializeStep owner) {
        super();
        this.owner = owner;
        this.joinOwner = null;
    }

    InitStatusReceiver(AccountJoinStep step) {
        owner = null;
        joinOwner = step;
    }

    public void onReceive(Context context, Intent intent)
    {
        if (owner != null) {
            owner.updateStatus();
        } else if (joinOwner.activity.serviceManager.getInitializationStatus() == InitializationStatus.INIT_INITIALIZATION_COMPLETE) {
            joinOwner.activity.navigate(OobeStep.INITIALIZE, null);
        }
    }
}
