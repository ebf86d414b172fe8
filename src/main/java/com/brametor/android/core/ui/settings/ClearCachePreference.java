/*
 * Preference row that, when tapped, asks the remote service to clear its cache on a background
 * thread and then shows a long toast. The service is fetched from the hosting
 * ItsOnPreferenceActivity the first time it is needed and kept in a field for later clicks.
 */
package com.brametor.android.core.ui.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.core.StringRes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clears the service's cache.
 */
public class ClearCachePreference extends Preference {
    // Logger
    static final Logger LOG = LoggerFactory.getLogger(ClearCachePreference.class);
    Context context = null;
    IItsOnService service;

    public ClearCachePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ClearCachePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ClearCachePreference(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected void onClick() {
        // The remote call runs in doInBackground so a slow binder call does not block the UI
        // thread; onPostExecute then runs on the UI thread, where showing a Toast is allowed.
        new AsyncTask<Void, Void, Void>() {
            /*
             * (non-Javadoc)
             *
             * @see android.os.AsyncTask#doInBackground(Params[])
             */
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Only an ItsOnPreferenceActivity host can supply the service, and its
                    // getService can still return null when it has no connector, so the null check
                    // below is kept separate from this lookup.
                    if (service == null) {
                        if (context instanceof ItsOnPreferenceActivity) {
                            service = ((ItsOnPreferenceActivity)context).getService();
                        } else {
                            LOG.warn("must be on an ItsOnPreferenceActivity");
                        }
                    }
                    if (service != null) {
                        service.clearCache();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Toast toast = Toast.makeText(context, StringRes.cache_cleared, Toast.LENGTH_LONG);
                toast.show();
            }
        }.execute((Void) null);
    }
}
