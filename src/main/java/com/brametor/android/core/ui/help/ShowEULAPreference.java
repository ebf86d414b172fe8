/*
 * Preference entry that, when clicked, shows the end user license agreement in a titled dialog
 * with a single OK button.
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
 * Action that allows the user to show the License Agreement.
 */
public class ShowEULAPreference extends Preference {
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context)
     */
    public ShowEULAPreference(Context context) {
        super(context);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet)
     */
    public ShowEULAPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet, int)
     */
    public ShowEULAPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onClick() {
        // Works from any context, because the view comes from LegalInfoHelper rather than from the
        // host activity. The null OK listener only dismisses the dialog, and builder.show creates
        // and shows it in one call.
        Context context = super.getContext();
        View licenseView = LegalInfoHelper.createEulaView(context);
        AlertDialog.Builder builder = new TitledDialogBuilder(context).setView(licenseView).setPositiveButton(android.R.string.ok, null);
        builder.show();
        super.onClick();
    }
}
