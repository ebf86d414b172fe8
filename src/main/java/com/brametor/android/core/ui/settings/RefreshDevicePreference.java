package com.brametor.android.core.ui.settings;

import android.content.Context;
import android.os.RemoteException;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.api.IItsOnService;

import org.c.b_2;
import org.c.c;

/**
 * Asks the service to refresh the device.
 */
public class RefreshDevicePreference extends Preference {
    // Logger
    private static final b_2 LOG = c.a(RefreshDevicePreference.class);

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
        // Looked up on the first click and kept afterwards. Unlike the cache clear, this remote
        // call is made on the UI thread.
        if (service == null) {
            if (context instanceof ItsOnPreferenceActivity) {
                service = ((ItsOnPreferenceActivity)context).getService();
            } else {
                LOG.c("must be on an ItsOnPreferenceActivity");
            }
        }
        if (service != null) {
            try {
                service.refreshDevice();
            } catch (RemoteException e) {
                LOG.c("remote exception calling refreshDevice");
            }
        }else{
            LOG.c("refreshDevice: mService is null");
        }
    }
}
