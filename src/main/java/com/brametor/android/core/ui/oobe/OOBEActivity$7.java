package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

/**
 * Closes the dialog for any button; the which value is not consulted.
 */
final class OOBEActivity$7 implements DialogInterface.OnClickListener {

    final OOBEActivity activity;
    
    OOBEActivity$7(OOBEActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();        
    }

}
