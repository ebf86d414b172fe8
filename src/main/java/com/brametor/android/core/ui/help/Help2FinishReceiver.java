/*
 * Closes its Help2Activity whenever a broadcast it is registered for arrives; the intent's action
 * and extras are never examined.
 */
package com.brametor.android.core.ui.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registration and unregistration happen outside this class; the receiver only calls finish on the
 * activity it was constructed with.
 */
final class Help2FinishReceiver extends BroadcastReceiver {

	/**
	 * Reference to the parent activity
	 */
	private final Help2Activity activity;

	/**
	 * Create the receiver
	 * @param activity The parent activity
	 */
	private Help2FinishReceiver(Help2Activity activity) {this.activity = activity;}

	/**
	 * Package-visible constructor; the byte argument is unused
	 * @param activity The parent activity
	 * @param unused ignored
	 */
	Help2FinishReceiver(Help2Activity activity, byte unused) {this(activity);}

	/**
	 * Receiver that closes the Help2Activity when activated
	 * @param context This receivers context
	 * @param intent the intent that caused the broadcast. Not used.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) { activity.finish(); }
}
