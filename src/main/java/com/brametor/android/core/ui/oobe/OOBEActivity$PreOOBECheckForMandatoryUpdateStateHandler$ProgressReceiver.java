package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.core.util.UpdateStatus;

public class OOBEActivity$PreOOBECheckForMandatoryUpdateStateHandler$ProgressReceiver extends BroadcastReceiver {
    final OOBEActivity$PreOOBECheckForMandatoryUpdateStateHandler handler;
    
    public OOBEActivity$PreOOBECheckForMandatoryUpdateStateHandler$ProgressReceiver(OOBEActivity$PreOOBECheckForMandatoryUpdateStateHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        int percent = intent.getIntExtra("com.brametor.android.core.service.UPDATE_PERCENT_EXTRA", 0);
        // valueOf throws if the status extra is missing or is not an UpdateStatus name; a missing
        // percent falls back to 0.
        UpdateStatus status = UpdateStatus.valueOf(intent.getStringExtra("com.brametor.android.core.service.UPDATE_STATUS_EXTRA"));

        // Goes through setStatus, which is synchronized on the handler.
        handler.setStatus(status, percent);
    }
}
