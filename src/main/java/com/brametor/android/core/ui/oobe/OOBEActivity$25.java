package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$25 implements DialogInterface.OnClickListener    
{
    OOBEActivity$25(OOBEActivity oobeactivity)
    {
        activity = oobeactivity;
    } 

    /**
     * Goes to TUTORIAL without checking that a handler is registered for it.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.navigate(OobeStep.TUTORIAL, null); 
    }

    final OOBEActivity activity;    
}
