package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

class OOBEActivity$22 implements DialogInterface.OnClickListener
{

    OOBEActivity$22(OOBEActivity oobeactivity)
    {
        activity = oobeactivity;
    }

    /**
     * Empty handler: clicking this button runs no further code.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final OOBEActivity activity;
}
