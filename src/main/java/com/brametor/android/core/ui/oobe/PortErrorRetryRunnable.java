/*
 * Walks the chain from dialog listener to PortStatusReceiver to the porting step, then focuses the
 * form's carrier field.
 */
package com.brametor.android.core.ui.oobe;

final class PortErrorRetryRunnable implements Runnable {
    PortErrorRetryRunnable(PortErrorDialogListener dialogListener) {
        this.owner = dialogListener;
    }
    final PortErrorDialogListener owner;

    public final void run() {
        owner.owner.owner.numberPortingView.requestCarrierFocus();
    }
}
