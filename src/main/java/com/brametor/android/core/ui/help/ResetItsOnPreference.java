/*
 * Preference entry that opens a titled, non-cancelable confirmation dialog with OK and No buttons.
 */
package com.brametor.android.core.ui.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.TitledDialogBuilder;

/**
 * Shows a confirmation dialog for resetting the application.
 */
public class ResetItsOnPreference extends Preference {
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet)
     */
    public ResetItsOnPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet, int)
     */
    public ResetItsOnPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onClick() {
        
        Context context = super.getContext();
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
    
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // only a button closes it; the No button's null listener just dismisses it.
        builder.setTitleResource(StringRes.resetConfirmTitle)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        })
        .setNegativeButton(android.R.string.no, null)
        .setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
        
        
        // show returns at once without waiting for a choice, so the base click handling runs while
        // the dialog is still open.
        super.onClick();
    }
}
