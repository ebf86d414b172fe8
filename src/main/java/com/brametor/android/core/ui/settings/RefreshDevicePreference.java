/*
 * Preference that asks the remote service to refresh the device each time it is tapped, making the
 * call directly on the calling thread. The service is taken from the hosting
 * ItsOnPreferenceActivity on the first tap that finds one and kept for later taps.
 */
package com.brametor.android.core.ui.settings;

import android.content.Context;
import android.os.RemoteException;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.api.IItsOnService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the service to refresh the device.
 */
public class RefreshDevicePreference extends Preference {
    // Logger
    private static final Logger LOG = LoggerFactory.getLogger(RefreshDevicePreference.class);

    private Context context = null;  

    private IItsOnService service;

    public RefreshDevicePreference(Context context) {
        super(context);
        this.context = context;
    }

    public RefreshDevicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RefreshDevicePreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    /* (non-Javadoc)
     * @see android.preference.Preference#onClick()
     */
    @Override
    protected void onClick() {
        // If the host has no service yet, the field stays null and the next tap tries again;
        // remote failures and a missing service are only logged.
        if (service == null) {
            if (context instanceof ItsOnPreferenceActivity) {
                service = ((ItsOnPreferenceActivity)context).getService();
            } else {
                LOG.warn("must be on an ItsOnPreferenceActivity");
            }
        }
        if (service != null) {
            try {
                service.refreshDevice();
            } catch (RemoteException e) {
                LOG.warn("remote exception calling refreshDevice");
            }
        }else{
            LOG.warn("refreshDevice: mService is null");
        }
    }
}
