/*
 * Receives device activation results for InitializeStep. An intent that carries a UI error sends
 * the flow to BOOTSTRAP_FAILED. Any other intent navigates to ACTIVATION_RESULT with a true
 * argument and then calls popActivationCode.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


final class ActivationResultReceiver extends BroadcastReceiver {
    final InitializeStep owner;

    ActivationResultReceiver(InitializeStep owner) {
        super();
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(intent.hasExtra("UI_ERROR_PARCELABLE"))
        {
            owner.activity.navigate(OobeStep.BOOTSTRAP_FAILED, null);
        } else
        {
            owner.activity.navigate(OobeStep.ACTIVATION_RESULT, new Boolean(true));
            owner.activity.popActivationCode();
        }
    }
}
