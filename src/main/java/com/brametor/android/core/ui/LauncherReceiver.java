/*
 * Makes the launcher fragment reload its content for any received intent, ignoring action and
 * extras; the byte-argument constructor only delegates.
 */
package com.brametor.android.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LauncherReceiver extends BroadcastReceiver {
    final LauncherFragment launcher;

    LauncherReceiver(final LauncherFragment activity) {
        this.launcher = activity;
    }

    LauncherReceiver(LauncherFragment activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        launcher.reloadContent();
    }
}
