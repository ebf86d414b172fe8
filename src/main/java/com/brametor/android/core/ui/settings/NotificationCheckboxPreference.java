/*
 * Checkbox preference that mirrors the connector's show-background-notifications flag instead of a
 * stored preference value. onBindView gets the connector from the hosting ItsOnPreferenceActivity
 * on the first bind and reloads the flag into notify. onClick flips notify, writes it back through
 * the connector and updates the checkbox.
 */
package com.brametor.android.core.ui.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

import com.brametor.android.core.util.ItsOnServiceConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A checkbox to enable or disable notifications.  Used for the preferences screen
 */
public class NotificationCheckboxPreference extends CheckBoxPreference {
    // Logger
    private static final Logger LOG = LoggerFactory.getLogger(NotificationCheckboxPreference.class);

    ItsOnServiceConnector connector;
    private Context context = null;  
    private boolean notify = false;

 
    public NotificationCheckboxPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public NotificationCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    
    /**
     * Called right before the Preference's View is bound. 
     */
    @Override
    protected void onBindView(View view) {
        
        
        if (connector == null) {
            if (context instanceof ItsOnPreferenceActivity) {
                connector = ((ItsOnPreferenceActivity)context).getConnector();
            } else {
                LOG.warn("Could not get connector. This preference will not work properly");
                // Returning before super.onBindView leaves the row's view unbound when the host is
                // not an ItsOnPreferenceActivity.
                return;
            }
        }
        
        if (connector != null) {
            notify = connector.isShowBackgroundNotifications();
        }
    
        setChecked(notify);
        super.onBindView(view);
    }
    
    

    /* (non-Javadoc)
     * @see android.preference.Preference#onClick()
     */
    @Override
    protected void onClick() {
        // Overriding onClick replaces the default toggle, so the checked state comes only from
        // notify: a row showing unchecked sends true to the connector and then shows checked.
        notify = !notify;
        
        if (connector != null) {
            connector.setShowBackgroundNotifications(notify);
        }
        
        setChecked(notify);
    }



}
