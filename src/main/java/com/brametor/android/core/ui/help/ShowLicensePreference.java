/*
 * Preference entry whose click asks the hosting ItsOnPreferenceActivity to show its license
 * dialog.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.core.ui.settings.ItsOnPreferenceActivity;

/**
 * Preference Option that allows the user to navigate to the view License form.
 */
public class ShowLicensePreference extends Preference {
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context)
     */
    public ShowLicensePreference(Context context) {
        super(context);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet)
     */
    public ShowLicensePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet, int)
     */
    public ShowLicensePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onClick() {
        // The host must be an ItsOnPreferenceActivity, since any other context makes this cast
        // throw ClassCastException. The dialog itself comes from the activity, and the base click
        // handling runs afterwards.
        ItsOnPreferenceActivity activity = ((ItsOnPreferenceActivity) super.getContext());
        activity.showLicenseDialog();
        super.onClick();
    }
}
