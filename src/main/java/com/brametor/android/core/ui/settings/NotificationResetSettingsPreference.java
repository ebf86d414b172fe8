/*
 * Preference that asks the remote service to reset notification settings after the user confirms
 * with OK. Tapping opens a non-cancelable titled dialog. Only the OK handler looks up the service
 * from the hosting ItsOnPreferenceActivity, caches it in a field and calls the reset; the negative
 * button just dismisses the dialog.
 */
package com.brametor.android.core.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.TitledDialogBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationResetSettingsPreference extends Preference {
    // Logger
    static final Logger LOG = LoggerFactory.getLogger(NotificationResetSettingsPreference.class);
	Context context = null;
    IItsOnService service;

    public NotificationResetSettingsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		this.context = context;

    }

    public NotificationResetSettingsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.context = context;
    }

    public NotificationResetSettingsPreference(Context context) {
        super(context);
		this.context = context;
    }

    /* (non-Javadoc)
     * @see android.preference.Preference#onClick()
     */
    @Override
    protected void onClick() {
        // The dialog is built with the preference's own context, while the service lookup uses the
        // context stored by the constructors.
        Context dContext = super.getContext();
        new TitledDialogBuilder(dContext)
        .setTitleResource(StringRes.reset_notification_settings) 
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
        	@Override
        	public void onClick(DialogInterface dialog, int whichButton) {

        		// The lookup happens only when OK is pressed, so cancelling never touches the
        		// service; a failed remote call or a missing service is only logged.
        		if (service == null) {
        			if (context instanceof ItsOnPreferenceActivity) {
        				service = ((ItsOnPreferenceActivity)context).getService();
        			} else {
        				LOG.warn("must be on an ItsOnPreferenceActivity");
        			}
        		}
        		if (service != null) {
        			try {
        				service.resetNotificationSettings();
        			} catch (RemoteException e) {
        				LOG.warn("remote exception calling setShowBackgroundNotifications");
        			}
        		} else {
        			LOG.warn("setChecked: mService is null");
        		}
        	}
         }) 
        .setNegativeButton(android.R.string.no, null)
        .setCancelable(false)
        .show();
    }
 

}
