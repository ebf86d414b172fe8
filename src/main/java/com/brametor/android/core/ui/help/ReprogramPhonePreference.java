/*
 * Preference entry that shows a confirmation dialog with cancel and confirm buttons. Cancelling
 * only dismisses it. Confirming gets the service connector from the hosting
 * ItsOnPreferenceActivity, caches it in a field and calls its triggerScrtn method.
 */
package com.brametor.android.core.ui.help;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.settings.ItsOnPreferenceActivity;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;

import org.slf4j.Logger;

/**
 * Preference Option that allows the user to navigate to the reprogram phone view.
 */
public class ReprogramPhonePreference extends Preference {
    
    static final Logger logger = LoggerFactory.getLogger(ReprogramPhonePreference.class);
    /**
     * Filled lazily on the first confirmed click and reused on later clicks; null until then.
     */
    ItsOnServiceConnector connector;
    /**
     * The constructor context, used both to build the dialog and to find the host activity.
     */
    Context context;
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context)
     */
    public ReprogramPhonePreference(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet)
     */
    public ReprogramPhonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    /**
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet, int)
     */
    public ReprogramPhonePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    @Override
    protected void onClick() {
        
        // Title and button labels are passed as resource IDs, while the message is resolved to a
        // string first.
        DialogHelper.createDialogWithTitleResource(
                context, 
                StringRes.reprogramTitle, 
                context.getResources().getString(StringRes.reprogramMessage),
                StringRes.reprogramCancelButton, 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                StringRes.reprogramConfirmButton, 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The connector is looked up here, not in the constructor; if the context
                        // is not an ItsOnPreferenceActivity, the click only logs a warning and
                        // nothing is triggered.
                        if (connector == null) {
                            if(context instanceof ItsOnPreferenceActivity) {
                                ItsOnPreferenceActivity activity = (ItsOnPreferenceActivity) context;
                                connector = activity.getConnector();
                            } else {
                                logger.warn("Could not get connector. This preference will not work properly");
                                return;
                            }
                        }
                        connector.triggerScrtn();
                    }
                }).show();
        
    }

}
