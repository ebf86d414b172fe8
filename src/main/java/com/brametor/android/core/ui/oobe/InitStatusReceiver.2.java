package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ServiceConstants.InitializationStatus;

/**
 * The broadcast's extras are never read. On each INIT_STATUS broadcast the service manager is
 * asked for its status, and the step moves to INITIALIZE only once initialization is complete.
 */
final class InitStatusReceiver extends BroadcastReceiver {
    final AccountJoinStep owner;

    InitStatusReceiver(AccountJoinStep step) {
        owner = step;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (owner.activity.serviceManager.getInitializationStatus() == InitializationStatus.INIT_INITIALIZATION_COMPLETE) {
            owner.activity.navigate(OobeStep.INITIALIZE, null);
        }
    }
}
