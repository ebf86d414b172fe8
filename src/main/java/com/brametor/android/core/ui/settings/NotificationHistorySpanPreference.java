/*
 * List preference for the notification history span, whose selected value lives in the remote
 * service rather than in stored preferences. On each bind it fetches the service from the hosting
 * ItsOnPreferenceActivity if none is cached yet, selects the entry matching the service's span and
 * shows it as the summary. When the dialog closes with a positive result, it parses the chosen
 * value as a long and sends it back to the service.
 */
package com.brametor.android.core.ui.settings;

import android.content.Context;
import android.os.RemoteException;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import com.brametor.android.api.IItsOnService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List preference for the notification history span. The value is read from
 * and written to the service.
 */
public class NotificationHistorySpanPreference extends ListPreference {
    // Logger
    private static final Logger LOG = LoggerFactory.getLogger(NotificationHistorySpanPreference.class);

    private Context context = null;  
    private IItsOnService service;

    public NotificationHistorySpanPreference(Context context) {
        super(context);
        this.context = context;
    }

    public NotificationHistorySpanPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
  
    /* (non-Javadoc)
     * @see android.preference.Preference#onBindView(android.view.View)
     */
    @Override
    protected void onBindView(View view) 
    {
        
        if (service == null) {
            if (context instanceof ItsOnPreferenceActivity) {
                service = ((ItsOnPreferenceActivity)context).getService();
            } else {
                LOG.warn("must be on an ItsOnPreferenceActivity");
            }
        }

        if (service != null) {
            try {
                // Entry values must be the span written as a decimal long; a span with no matching
                // entry, say 45 when the list holds 30 and 60, falls back to the first entry.
                int idx = findIndexOfValue(Long.toString(service.getNotificationHistorySpan()));
                if (idx != -1) {
                    setValueIndex(idx);
                } else {
                    setValueIndex(0);
                }
                setSummary(getEntry());
            } catch (RemoteException e) {
                LOG.warn("remote exception calling getNotificationHistorySpan");
            }
        }
    
        super.onBindView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            try {
                setSummary(getEntry());
                // The summary is updated even when no service is available to store the new value.
                long newValue =  Long.parseLong(getValue());
                if (service != null) {
                    service.setNotificationHistorySpan(newValue);
                }
            } catch (RemoteException e) {
                LOG.warn("remote exception calling setNotificationHistorySpan");
            }
        }
    }
}
