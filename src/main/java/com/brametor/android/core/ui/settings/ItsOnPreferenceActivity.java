/*
 * Base preference screen that binds to the remote service through a connector from
 * ItsOnServiceConnector.getInstance, brands its content view and resources, and tracks sign-in
 * state. onCreate binds the connector and onDestroy calls prepare on it. onResume registers the
 * authentication receiver, plus the session receiver when post-initialization is pending,
 * refreshes the signed-in and signed-out action bar views and, if signInRequired is set, checks
 * sign-in; onPause unregisters the receivers. The preferences in this package reach the service
 * through getService or getConnector, and pending authentication callbacks live in authHandlers,
 * which AuthResultReceiver consumes.
 */
package com.brametor.android.core.ui.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ui.AuthCallback;
import com.brametor.android.core.ui.CustomResources;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.util.ActionBarHelper;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.LegalInfoHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An enhanced {@link PreferenceActivity}.
 */
public class ItsOnPreferenceActivity extends PreferenceActivity  {

    // Logger
    static final Logger LOG = LoggerFactory.getLogger(ItsOnPreferenceActivity.class);

    /**
     * Created by getResources on its first call and reused on every later call.
     */
    private CustomResources customResources = null;
    CustomUI customUi;
    

    /**
     * Kept so setContentView can look up the action bar inside the newly set view.
     */
    View contentView = null;
    
    /**
     * Used to manage the connection to the service.
     */
    protected ItsOnServiceConnector connector;

    /**
     * When true, onResume and every session-change broadcast check sign-in and open the
     * not-signed-in error screen if the user is signed out; it starts false.
     */
    boolean signInRequired = false;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // getInstance may return null, so the lifecycle methods here check connector before using
        // it.
        connector = ItsOnServiceConnector.getInstance(this);
        if (connector != null) {
        	connector.bind();
        } 
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        
        if (connector != null) {
        	connector.prepare();
        }
    }

    /**
     * @return The connected service, or null if there is no connector.
     */
    public final IItsOnService getService() {
    	// Null when there is no connector; otherwise whatever the connector currently reports, so
    	// callers still null-check the result.
    	IItsOnService service = null;
    	if (connector != null) {
    		service = connector.getService();
    	}
        return service;
    }
    
    /**
     * Shows the copyright dialog.
     */
    public final void showCopyrightDialog() {
        // Ids 0, 1 and 2 must stay in step with the cases in onCreateDialog.
        showDialog(0);
    }

    /**
     * Shows the licenses dialog.
     */
    public final void showLicenseDialog() {
        showDialog(1);
    }

    /**
     * Shows the patents dialog.
     */
    public final void showPatentDialog() {
        showDialog(2);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 0:
            dialog = LegalInfoHelper.createCopyrightDialog(this);
            break;
        case 1:
            dialog = LegalInfoHelper.createLicensesDialog(this);
            break;
        case 2:
            dialog = LegalInfoHelper.createPatentsDialog(this);
            break;
        default:
            break;
        }
        return dialog;
    }

	public final ItsOnServiceConnector getConnector() {
		return connector;
	}
    
    
    private View signedInView = null;
    private View signedOutView = null;
    private AuthResultReceiver authResultReceiver = new AuthResultReceiver(this);

    /**
     * @param actionBar The ActionBar for this activity.
     */
    protected final void setupActionBar(final ActionBar actionBar) {

        ActionBarHelper.setupHomeAction(actionBar, this);

        // Both views are kept so updateVisibility can toggle them; before setupActionBar runs they
        // stay null and updateVisibility skips them.
        signedInView = ActionBarHelper.createSignedInView(actionBar, this, connector);
        signedOutView = ActionBarHelper.createSignedOutView(actionBar, connector);

        ActionBarHelper.setupActions(actionBar, this);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause(){
        try {
            unregisterReceiver(sessionReceiver);
        } catch (Exception e) {
            // the session receiver is only registered when post initialization is needed
        }

        // Unlike the session receiver, this receiver is registered on every onResume, so it is
        // unregistered unconditionally.
        unregisterReceiver(authResultReceiver);
        super.onPause();
    }

    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            // Each session change re-checks sign-in state so the action bar views match it while
            // the screen is in front.
            updateVisibility();
            
            if (signInRequired) {
                ensureSignedIn();
            }
        }
    };

    /**
     * Maps a request id to the callback awaiting that authentication result; AuthResultReceiver
     * calls and then removes entries, so each stored callback fires at most once.
     */
    HashMap<Long, AuthCallback> authHandlers = 
        new HashMap<Long, AuthCallback>();
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume(){
        // The session receiver is registered only while post-initialization is pending; both
        // registrations accept broadcasts only from senders holding the configured permission.
        if (needsPostInitialization()) {
            registerReceiver(sessionReceiver, new IntentFilter("com.brametor.android.INTENT_SESSION_CHANGED"),
                AppConfig.getInstance(getApplicationContext()).getPermission(), null);
        }

        registerReceiver(authResultReceiver, 
            new IntentFilter("com.brametor.android.INTENT_AUTHENTICATION_RESULT"),
            AppConfig.getInstance(getApplicationContext()).getPermission(), null);

        // Refreshing here covers sign-in changes that happened while paused, when no receiver was
        // registered.
        updateVisibility();
        super.onResume();
        
        if (signInRequired) {
            ensureSignedIn();
        }
    }

    /**
     * Shows exactly one of the two action bar views: when signed in, signedInView is visible and
     * signedOutView gone, and the reverse when signed out. Without a connector, neither view is
     * touched.
     */
    final void updateVisibility() {
        if (connector != null) {
            boolean signedIn = connector.isSignedIn();
            if (signedInView != null) {
                signedInView.setVisibility(signedIn ? View.VISIBLE : View.GONE);
            }
            if (signedOutView != null) {
                signedOutView.setVisibility(signedIn ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * @return true if signed in; otherwise shows the not-signed-in error and returns false.
     */
    protected final boolean ensureSignedIn() {
        if (connector != null && connector.isSignedIn()) {
            return true;
        } else {
            ErrorHelper.startErrorActivity(
                    this,
                    new ParcelableError(ParcelableError.Type.NOT_SIGNED_IN, null,
                            null));
            return false;
        }
    }

    /* (non-Javadoc)
     * @see android.preference.PreferenceActivity#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent hands the detached view to the View overload, which applies
        // branding before the superclass attaches it.
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(layoutResID, null);
        setContentView(view);
    }

    /* (non-Javadoc)
     * @see android.preference.PreferenceActivity#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View view) {
    	
        contentView = view;
        // Assumes the Application object implements CustomUI; otherwise this cast throws
        // ClassCastException.
        customUi = (CustomUI)getApplication();
        if (customUi.isBrandingPresent()) {
        	
        	// Set custom background colors
        	if (customUi.hasGradientColors()) {
        		customUi.applyViewGradient(view, this.getClass().getName());
        	}

            // Parallel arrays: entry i of ninepatches is the branded background for the view with
            // id resIds[i], so both arrays must keep the same length and order.
            int[] ninepatches = new int[] {
                CoreDrawables.action_bar_background,
            };
            int[] resIds = new int[] {
                IdRes.action_bar,
            };

            for (int i = 0; i < ninepatches.length; ++i) {
                Drawable ninepatch = customUi.getNinePatchResource(ninepatches[i]);
                if (ninepatch != null) {
                    View v = contentView.findViewById(resIds[i]);
                    if (v != null) {
                        v.setBackgroundDrawable(ninepatch);
                    }
                }
            }
 
        }
        
        customUi.applyActivityTheme(this);
        super.setContentView(view);
    }

    /**
     * @return Resources that apply the custom UI.
     */
    @Override
    public Resources getResources() {
        if (customResources == null) {
            Resources r = super.getResources();
            customResources = new CustomResources(r, getApplication(),
                    getPackageManager());
        }

        if (!customResources.hasCustomUi()) {
            customResources.setCustomUi((CustomUI) getApplication());
        }

        return customResources;
    }
    
    /**
     * True when the default shared preferences lack the post-initialization key and the connector
     * reports its status as complete. For apps other than CONTROL_APP, it also requires an
     * accepted EULA and account information whose status is not PENDING, with a null status
     * counted as PENDING. For example, account information with a null status yields false, and so
     * does missing account information.
     */
    private synchronized boolean needsPostInitialization() {
        // Check shared prefs to see if they've done the post initialization step.
        
        AppConfig conf = AppConfig.getInstance(getApplicationContext());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (conf.getAppType() == AppType.CONTROL_APP) {
            return !prefs.contains("post_initialization_step_pref_key") && connector.isStatusComplete();
        } else {
            ParcelableAccountInformation.AccountStatus status = null;
            ParcelableAccountInformation accountInfo = connector.getAccountInformation();
            if (null != accountInfo) {
                status = accountInfo.getStatus();
                if (status == null) {
                    status = ParcelableAccountInformation.AccountStatus.PENDING;
                }
            }
            return !prefs.contains("post_initialization_step_pref_key") &&
                   connector.isStatusComplete() && connector.isEulaAccepted() &&
                   status != null && !status.equals(ParcelableAccountInformation.AccountStatus.PENDING);
        }
    }
}
