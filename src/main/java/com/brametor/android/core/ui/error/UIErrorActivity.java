/*
 * Shows the message of a ParcelableError read from the launching intent and picks the title, the
 * retry button's action and the done button's navigation from the error type. For permission
 * errors, getSelectedTag finishes the activity once serviceManager reports a signed-in user; it
 * runs at create, on resume, on session-changed broadcasts and on account-state changes. Retry
 * registers passwordReceiver and asks the service for account-access authentication. The activity
 * then finishes when the password-query broadcast arrives or after 15 seconds. sessionReceiver
 * lives from onCreate to onDestroy; passwordReceiver is unregistered when it fires or in onStop.
 */
package com.brametor.android.core.ui.error;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableError.Type;
import com.brametor.android.api.ServiceConstants.AuthenticationRequestType;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.MainDashboardActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity that shows the message of a ParcelableError passed in the launching intent.
 * For permission and sign-in errors it closes itself once the service reports access.
 */
public class UIErrorActivity extends ItsOnActivity {

    static final Logger logger =
            LoggerFactory.getLogger(UIErrorActivity.class);

    /**
     * Kept as a field because the click listeners and getSelectedTag read it after onCreate
     * returns.
     */
    private ParcelableError.Type errorType;

    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getSelectedTag();
        }
    };
    
    /**
     * Unregisters itself before finishing, so the later call in onStop finds it gone and takes the
     * ignored IllegalArgumentException path.
     */
    BroadcastReceiver passwordReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(passwordReceiver);
            finish();
        }
        
    };
    
    @Override
    protected void onStop() {
        try {
            // Throws IllegalArgumentException when the receiver is not registered, either because
            // retry was never pressed or because it already fired. Catching it lets onStop run in
            // both cases.
            unregisterReceiver(passwordReceiver);
        } catch(IllegalArgumentException ex) {
            //Ignore
        }
        super.onStop();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        setContentView(LayoutRes.ui_error);

        TextView titleText = (TextView) findViewById(IdRes.error_message);
        if (titleText != null) { 
            titleText.setTextColor(getResources().getColor(ColorRes.error_text)); 
        }
        
        this.getWindow().setFeatureDrawableResource(
                Window.FEATURE_LEFT_ICON, CoreDrawables.error_title_icon);

        Intent intent = getIntent();

        String errorMessage = null;
        
        errorType = Type.UNKNOWN;
        
        // Without the extra the message stays null and the type stays UNKNOWN. The message view
        // then shows empty text, the title is errorTitle and retry is hidden.
        if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
            ParcelableError pError = ErrorHelper.getErrorFromIntent(intent);
            errorMessage = ErrorHelper.getErrorMessage(this, pError);
            errorType = pError.getType();
        }
        
        if (errorType == ParcelableError.Type.NOT_SIGNED_IN || 
                errorType == ParcelableError.Type.NO_MANAGE_PERMISSIONS) {
            setTitle(getString(StringRes.access_required_title));
        } else {
            setTitle(getString(StringRes.errorTitle));
        }

        String logMessage = "UI error " + errorMessage + " pError " + errorType;
        TextView messageText = (TextView) findViewById(IdRes.error_message);
        messageText.setText(errorMessage);

        View done = findViewById(IdRes.done_button);
        done.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                // Permission errors and the three fetch failures go back to the dashboard.
                // CLEAR_TOP removes activities above an existing dashboard instance. Every other
                // type just closes this screen.
                if(isPermissionError(errorType)
                        || errorType == Type.FETCH_ACCOUNT_INFO_FAILED
                        || errorType == Type.FETCH_SPG_FAILED
                        || errorType == Type.FETCH_ACCOUNT_HISTORY_FAILED) {
                    Intent returnIntent = new Intent(UIErrorActivity.this, MainDashboardActivity.class);
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(returnIntent);
                }
                finish();
            }
        });

        final View retry = findViewById(IdRes.retry_button);
        // A suspension preview failure turns retry into a support call. ACTION_DIAL only pre-fills
        // the dialer, so no call permission is needed.
        if(errorType  == Type.SUSPENSION_ACCOUNT_PREVIEW_FAILED) {
            ((Button)retry).setText(StringRes.call_support);
            retry.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View view) {
                    String phoneNumber = getString(StringRes.support_phone_number);
                    Intent actionDialint = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    startActivity(actionDialint);
                }
            });
        } else {
            retry.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View view) {
                    // Disabling retry stops further taps from registering passwordReceiver again
                    // while the request is pending.
                    findViewById(IdRes.progress).setVisibility(View.VISIBLE);
                    retry.setEnabled(false);
    
                    // Passing appType's permission limits delivery to broadcasters that hold it.
                    registerReceiver(passwordReceiver, new IntentFilter("com.brametor.android.PASSWORD_QUERY"), appType.getPermission(), null);
                    
                    // The service's password-query broadcast, if it arrives within the timeout
                    // below, triggers passwordReceiver.
                    serviceManager.requestAuthentication(AuthenticationRequestType.ACCOUNT_ACCESS);
                    
                    // Give up waiting for the password query after 15 seconds
                    new Handler().postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 15000);
                }
            });
        }
  
        // Retry is shown only for permission errors and suspension preview failures. For example,
        // FETCH_ACCOUNT_INFO_FAILED hides retry and leaves only done, which returns to the
        // dashboard.
        if(isPermissionError(errorType) 
                || (errorType == Type.SUSPENSION_ACCOUNT_PREVIEW_FAILED)) {
            retry.setVisibility(View.VISIBLE);
        } else {
            retry.setVisibility(View.GONE);
        }

        registerReceiver(sessionReceiver, new IntentFilter("com.brametor.android.INTENT_SESSION_CHANGED"), appType.getPermission(), null);

        // Checked immediately, so a permission error that no longer applies closes the screen
        // right away.
        getSelectedTag();
    }
    
    /**
     * Exactly four types count as permission errors; they drive retry visibility, done navigation
     * and auto-closing.
     */
    private static boolean isPermissionError(ParcelableError.Type type) {
        return type == Type.NO_PURCHASE_PERMISSIONS_CANNOT_PURCHASE || 
                type == Type.NO_MANAGE_PERMISSIONS || 
                type == Type.NO_ASSIGN_PERMISSIONS || 
                type == Type.NOT_SIGNED_IN;
    }
    
    @Override
    public void onResume() {
        getSelectedTag();
        super.onResume();
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(sessionReceiver);

        super.onDestroy();
    }
    
    /** Closes the activity once a permission error no longer applies. */
    final void getSelectedTag() {
        // Other error types never auto-close. The null check covers the time before serviceManager
        // is available.
        if (isPermissionError(this.errorType)) {
            if (serviceManager != null && serviceManager.isSignedIn()) {
                finish();
            }
        }
    }

    @Override
    public final void onAccountStateChanged() {
        // Called by the base activity when account state changes, reusing the same sign-in check.
        getSelectedTag();
    }

}
