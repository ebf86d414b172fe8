/*
 * Preference entry that, when clicked, asks the hosting activity for its service handle and shows
 * a device information dialog built from it.
 */
package com.brametor.android.core.ui.help;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.core.ui.settings.ItsOnPreferenceActivity;
import com.brametor.android.core.util.LegalInfoHelper;

public class NetworkInfoPreference extends Preference {
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context)
     */
    public NetworkInfoPreference(Context context) {
        super(context);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet)
     */
    public NetworkInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet, int)
     */
    public NetworkInfoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onClick() {
        // The preference must live in an ItsOnPreferenceActivity, since any other host makes this
        // cast throw ClassCastException. The service handle goes straight to LegalInfoHelper, and
        // the base click handling runs after the dialog is requested.
        ItsOnPreferenceActivity activity = ((ItsOnPreferenceActivity) super.getContext());
        IItsOnService service = activity.getService();
        LegalInfoHelper.showDeviceInfoDialog(getContext(), service);
        super.onClick();
    }

}
