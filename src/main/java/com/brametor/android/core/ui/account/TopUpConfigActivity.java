/*
 * Hosts a TopUpView where the user edits the top-up configuration: cancel closes the screen and
 * save hands the edits to the view. The view is filled from the service connector through
 * onAccountStateChanged, which overrides the base activity's hook and is also called directly at
 * creation. While the activity is resumed, a receiver listens for top-up configuration and payment
 * method broadcasts and pushes each update into the same view. For that reason the receiver is
 * registered in onResume and unregistered in onPause as a pair.
 */
package com.brametor.android.core.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brametor.android.api.ParcelableTopUpConfiguration;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.markupartist.android.widget.ActionBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity that is responsible for rendering top-up configuration widget.
 */
public class TopUpConfigActivity extends ItsOnActivity {

    private static final Logger LOG = LoggerFactory.getLogger(TopUpConfigActivity.class);

    Button cancelButton;
    Button saveButton;
    
    TopUpView topUpView;
    
    private ViewGroup container;
    private ActionBar actionBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.top_up_config_activity);
        actionBar = (ActionBar) findViewById(IdRes.action_bar);
        String title = getString(StringRes.top_up_config_title);
        actionBar.setTitle(title);
        setupActionBar(actionBar);
        
        
        container = (ViewGroup) findViewById(IdRes.top_up_container);
        topUpView = new TopUpView(this, serviceManager);
        topUpView.setContainerVisible(true);
        
        container.addView(topUpView);
        
        cancelButton = (Button) findViewById(IdRes.cancelButton);
        saveButton = (Button) findViewById(IdRes.save_button);
     
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopUpConfigActivity.this.finish();
            }
        });
        
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save is left to the view, which holds the edited values; the screen stays open
                // afterwards.
                topUpView.saveConfiguration();
                
            }
        });
        
        // Fills the view once at creation, by the same path later account state changes take.
        onAccountStateChanged();
    }
    
    @Override
    public void onAccountStateChanged() {
        // A payment method fetch is requested before the current list is read; the receiver below
        // reads the list again when the update broadcast arrives.
        serviceManager.fetchPaymentMethods();
        topUpView.setPaymentMethods(serviceManager.getPaymentMethods());
        // The configuration returned by the fetch is applied to the view at once; a later
        // configuration broadcast replaces it.
        topUpView.applyConfiguration(serviceManager.fetchTopUpConfig());
    };
    
    @Override
    public void onResume() {
        super.onResume();
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brametor.android.INTENT_TOPUP_CONFIG");
        intentFilter.addAction("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS");
        // Registered with the app's permission, so only broadcasts from senders holding it are
        // delivered; it must stay paired with the unregister in onPause.
        registerReceiver(receiver, intentFilter, appType.getPermission(), null);
    };
    
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }
    
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A configuration broadcast carries the new configuration in the TOPUP_CONFIG extra;
            // for a payment method broadcast nothing from the intent is used, and the list is read
            // again from the service.
            if (intent.getAction().equals("com.brametor.android.INTENT_TOPUP_CONFIG")) {
                ParcelableTopUpConfiguration config = intent.getParcelableExtra("TOPUP_CONFIG");
                topUpView.applyConfiguration(config);
            } else if(intent.getAction().equals("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS")) {
                topUpView.setPaymentMethods(serviceManager.getPaymentMethods());
            } 
        }
    };
}
