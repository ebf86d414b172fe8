/*
 * Base class for fragments that take their context, toggle callback and session from a host
 * activity, which must implement ActivityHost, and their string and gradient customization from
 * the application. onAttach must run before onCreate, because onCreate uses the context set there
 * to register an authentication result receiver that stays registered until onDestroy. Between
 * onResume and onPause, a session-change receiver is registered only when post-initialization is
 * required; each broadcast it receives re-runs updateOverlay. updateOverlay shows or hides a view
 * taken from a CollapsibleView provider. registerListener stores callbacks in listeners, keyed by
 * the request ids the session returns. Subclasses supply reloadContent.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FixedFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.HashMap;

import org.slf4j.Logger;

/**
 * Base fragment implementation for all ITSOn menus.
 *
 * This allows for fragments to automatically attach to the host activity.
 */
public abstract class ItsOnFragment extends FixedFragment {
	static final Logger LOG = LoggerFactory.getLogger(ItsOnFragment.class);
	
    /**
     * The context associated with this fragment.
     */
    public Context context;
    
    public ToggleCallback navigator;
    
    /** Expose local customization API */
    public CustomUI customUi;
    
    protected AppConfig configManager;
    
    private ActivityHost host;

    protected CollapsibleView overlayProvider;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            // Any activity that does not implement ActivityHost fails here with a
            // ClassCastException naming that activity.
            host = (ActivityHost) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ItsOnFragmentGetter");
        }
        
        context = host.getContext();
        navigator = host.getToggleCallback();
        // The application object must implement CustomUI, or this cast throws.
        customUi = (CustomUI)getActivity().getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before getSettings() is used on the next line, because getSettings only
        // returns this field.
        configManager = AppConfig.getInstance(getActivity().getApplicationContext());

        context.registerReceiver(authReceiver,
                new IntentFilter("com.brametor.android.INTENT_AUTHENTICATION_RESULT"), 
                getSettings().getPermission(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// getView() is non-null only if the subclass returned a view from onCreateView; the
    	// gradient is chosen by this fragment's tag.
    	View view = getView();
    	((CustomUI)getActivity().getApplication()).applyViewGradient(view, super.getTag() );
    	view.requestLayout();
    	view.invalidate();
    	super.onActivityCreated(savedInstanceState);    	
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(authReceiver);
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which happens whenever onResume skipped registration.
            context.unregisterReceiver(sessionReceiver);
        } catch (Exception e) {
            // The session receiver is only registered when post-initialization is required.
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Checked again on every resume, so the receiver can be registered on one resume and not
        // on the next.
        if (isPostInitRequired()) {
            context.registerReceiver(sessionReceiver,
                    new IntentFilter("com.brametor.android.INTENT_SESSION_CHANGED"), 
                    configManager.getPermission(), null);
        }
        // Runs on every resume; updateOverlay returns early on its own when post-initialization is
        // not required.
        updateOverlay();
        super.onResume();
    }

    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateOverlay();
        }
    };
    
    private View overlayView = null;
    
    /**
     * The overlay is shown only when post-initialization is required, a provider is set, the
     * provider is collapsed and the session is not signed in. For example, if the provider is
     * collapsed and the user is signed out, the overlay becomes visible; after sign-in it is set
     * to GONE. An existing overlay is looked up by IdRes.mz. If none is found, the provider's view
     * is inserted at index 0 and brought to the front so it draws over the content.
     */
    private synchronized void updateOverlay() {

        if (!isPostInitRequired() || overlayProvider == null)
            return;
        
        boolean overlay = !overlayProvider.isExpanded() && !getSession().isSignedIn();
       
        ViewGroup container = (ViewGroup)getView();
        overlayView = container.findViewById(IdRes.mz);

        if (overlay) {
            if (overlayView == null) {
                overlayView = overlayProvider.getView();
                container.addView(overlayView, 0);
            }
            else
                overlayView.setVisibility(View.VISIBLE);
 
            overlayView.bringToFront();
            container.requestLayout();
        }
        else if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
            container.requestLayout();
        }
    }
    
    public final void setOverlayProvider(CollapsibleView cv) {
        overlayProvider = cv;
    }
    
    private AuthResultReceiver2 authReceiver = new AuthResultReceiver2(this, (byte) 0);

    /**
     * HashMap.put replaces the callback if the session returns a request id that is already
     * present.
     */
    HashMap<Long, AuthCallback2> listeners = new HashMap<Long, AuthCallback2>();

    /**
     * Registers an authentication callback for the given request type.
     */
    public final void registerListener(AuthCallback2 authCallbackIn, ServiceConstants.AuthenticationRequestType authType) {
        // The request is sent first because its returned id is the key under which the callback is
        // stored.
        Long requestId = getSession().requestAuthentication(authType);
        listeners.put(requestId, authCallbackIn);
    }

    public abstract void reloadContent();
    
    public void onRefresh2() {
    }
    
    public synchronized ItsOnServiceConnector getSession() {
        // Valid only after onAttach has set host; before that, host is null and this call throws.
        return host.getPreferences();
    }
    
    public final synchronized AppConfig getSettings() {
        return configManager;
    }

    /**
     * stringResId and layoutId are parallel arrays: entry n of each is paired, and layoutId must
     * be at least as long as stringResId. A null custom string leaves that view's text unchanged.
     * Each id must name a TextView inside rootView.
     */
    public final void applyStrings(View rootView, int[] stringResId,
            int[] layoutId) {
        for (int n = 0; n < stringResId.length; n++) {
            String stringRes = customUi.getStringResource(stringResId[n]);
            if (stringRes != null) {
                TextView text = (TextView) rootView.findViewById(layoutId[n]);
                text.setText(stringRes);
            }
        }
    }

    public final void applyVisibility(View rootView, int[] visibility, int[] layoutId) {
        // Visibility changes only when a custom brand name exists and the brand name differs from
        // the default brand name. Otherwise the views stay as they are.
        if (customUi.hasString(StringRes.customBrandName) &&
                !customUi.getBrandName().equals(getResources().getString(StringRes.defaultBrandName)))
            for (int n = 0; n < layoutId.length; n++) {
                // Ids with no matching view are skipped; visibility[n] applies to layoutId[n].
                View buttonLayer = rootView.findViewById(layoutId[n]);
                if (buttonLayer != null)
                  buttonLayer.setVisibility(visibility[n]);
            }
    }

    /**
     * Post-initialization is required only when the preference key is absent and the session
     * status is complete. Apps other than the control app also need the EULA accepted and an
     * account status that is not PENDING.
     */
    private synchronized boolean isPostInitRequired() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        boolean result;
        if (configManager.getAppType() == AppType.CONTROL_APP) {
            result = !preferences.contains("post_initialization_step_pref_key")
                    && getSession().isStatusComplete();
        } else {
            ParcelableAccountInformation.AccountStatus status = null;
            ParcelableAccountInformation account = getSession().getAccountInformation();
            // With no account, status stays null and the result is false. An account with no
            // status counts as PENDING, which also gives false.
            if (account != null) {
                status = account.getStatus();
                if (status == null) {
                    status = ParcelableAccountInformation.AccountStatus.PENDING;
                }
            }

            result = !preferences.contains("post_initialization_step_pref_key")
                    && getSession().isStatusComplete()
                    && getSession().isEulaAccepted()
                    && status != null
                    && !status.equals(ParcelableAccountInformation.AccountStatus.PENDING);
        }
        return result;
    }
}
