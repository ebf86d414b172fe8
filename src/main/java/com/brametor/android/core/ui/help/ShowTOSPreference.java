/*
 * Preference entry that, when clicked, shows the default terms of service in a titled dialog with
 * a single OK button.
 */
package com.brametor.android.core.ui.help;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.brametor.android.core.util.LegalInfoHelper;
import com.brametor.android.core.util.TitledDialogBuilder;

/**
 * Action that allows the user to show the Terms of Service.
 */
public class ShowTOSPreference extends Preference {
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context)
     */
    public ShowTOSPreference(Context context) {
        super(context);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet)
     */
    public ShowTOSPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet, int)
     */
    public ShowTOSPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onClick() {
        Context context = super.getContext();
        // Works from any context, because the view comes from LegalInfoHelper rather than the host
        // activity. The null OK listener only dismisses the dialog, and builder.show creates and
        // shows it in one call.
        View licenseView = LegalInfoHelper.createDefaultTosView(context);
        AlertDialog.Builder builder = new TitledDialogBuilder(context).setView(licenseView).setPositiveButton(android.R.string.ok, null);
        builder.show();
        
        super.onClick();
    }

}
