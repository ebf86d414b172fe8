/*
 * Subscriber management screen that shows the service's cached subscriber list at once and then,
 * for users who may manage, refreshes it in the background. Two broadcast receivers, registered in
 * onResume and removed in onPause, react to list results and to add and role-update results. Add
 * results are routed through the list receiver, which shows errors, confirms success, and closes
 * the screen when the added identity is the service's own subscriber identity. The loading flag
 * and loadState, set in onResume and setBusy, block list clicks during a load and decide when a
 * received list is pushed into the adapter.
 */
package com.brametor.android.core.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.subscriber.SubscriberAdapter;
import com.brametor.android.core.ui.subscriber.SubscriberDetailActivity;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity that shows the subscriber list
 */
public class ManageSubscribersActivity extends ItsOnActivity {
    /**
     * Log service
     */
    private static final Logger logger = LoggerFactory.getLogger(ManageSubscribersActivity.class);

    /**
     * The list of displayed subscribers
     */
    List<ParcelableSubscriber> subscribers;

    /**
     * The array adapter for the subscribers ListView
     */
    SubscriberAdapter adapter;

    /**
     * The action bar on the screen
     */
    ActionBar actionBar;

    /**
     * Progress bar that is visible when loading subscribers
     */
    ProgressBar progressBar;

    /**
     * The state of the refresh load
     */
    int loadState = 0;

    /**
     * Whether we are currently loading
     */
    boolean loading = false;

    /**
     * Dialog instance used to show various errors
     */
    Dialog errorDialog;

    @Override
	public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Payment is required on this screen, unlike the dashboard, which turns it off.
        setPaymentRequired(true);

        // Set the activity layout
        setContentView(LayoutRes.manage_subscribers);

        actionBar = (ActionBar) findViewById(IdRes.action_bar);

        final String title = getString(StringRes.manage_subscribers_title);
        actionBar.setTitle(title);
        setupActionBar(actionBar);

        // Setup the back button
        final View backButton = findViewById(IdRes.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
        }

        subscribers = new ArrayList<ParcelableSubscriber>();
        adapter = new SubscriberAdapter (this,
                serviceManager);

        final ListView listView = (ListView) findViewById(IdRes.subscriber_list);
        // The empty-view text shows whenever the adapter holds no items, for instance after
        // onAccountStateChanged clears it.
        listView.setEmptyView((TextView) findViewById(IdRes.subscriber_list_empty));
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener (new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				
				// Clicks are ignored while a refresh is running, since the adapter's contents may
				// be swapped under the clicked position.
				if(loading){
                	// Do nothing, just ignore
					return;
                }
				
				final ParcelableSubscriber subscriber = adapter.getItem(position);
				final Intent intent = new Intent(ManageSubscribersActivity.this, SubscriberDetailActivity.class);
				
				// The chosen subscriber is passed whole as the SUBSCRIBER extra for the detail
				// screen.
				intent.putExtra("SUBSCRIBER", subscriber);
				startActivity(intent);					
				
			}
		});

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);

        // Create the error dialog
        errorDialog = DialogHelper.createCenteredDialogFromResources(this,
                StringRes.errorTitle, StringRes.errorMessage,
                -1, null, StringRes.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // The one error dialog is built here and reused for every error; it cannot be dismissed by
        // tapping outside it.
        errorDialog.setCanceledOnTouchOutside(false);
    }

	@Override
	public final void onAccountStateChanged() {
		
		// Rebuilds the adapter from the subscribers field: new items are appended after the old
		// ones, then the first oldSubscriberCount items are removed. For example, with 3 old and 2
		// new, the adapter briefly holds 5, and three removals at index 0 leave only the 2 new
		// ones, which are then sorted by name. A null or empty list clears the adapter.
		if (subscribers != null && subscribers.size() != 0) {

            // Remember how many old subscribers the adapter holds
            final int oldSubscriberCount = adapter.getCount();

            // Add the refreshed subscribers to adapter
            for (final ParcelableSubscriber subscriber : subscribers) {
                adapter.add(subscriber);
            }

            // Remove the old subscribers from the adapter
            for (int i = 0; i < oldSubscriberCount; i++) {
                ParcelableSubscriber subscriber = adapter.getItem(0);
                adapter.remove(subscriber);
            }
            adapter.sort(new SubscriberNameComparator(this, (byte) 0));
        } else {
            adapter.clear();
        }
    }

    @Override
    protected void onPause() {
        // Unregistering pairs with the registration in onResume; both receivers are registered on
        // every resume, so each pause has a matching registration.
        unregisterReceiver(listReceiver);
        unregisterReceiver(updateReceiver);

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Both receivers accept only broadcasts from senders holding the app type's permission.
        registerReceiver(listReceiver,
                new IntentFilter("com.brametor.android.INTENT_SUBSCRIBER_LIST"),
                this.appType.getPermission(), null);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brametor.android.INTENT_ADD_SUBSCRIBER_RESULT");
        intentFilter.addAction("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_ROLE_RESULT");
        this.registerReceiver(updateReceiver,
                intentFilter,
                this.appType.getPermission(), null);

        // Load the subscribers
        subscribers = serviceManager.getSubscribers();
        // The cached list is shown immediately, before any refresh finishes.
        onAccountStateChanged();

        // Only users who may manage trigger a fetch and the refresh task; everyone else sees the
        // cached list with no spinner.
        if (serviceManager.isCanManage()) {
            // Start loading the subscribers
            actionBar.setProgressBarVisibility(View.VISIBLE);
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            loadState = 0; // INIT

            serviceManager.fetchSubscribers();
            new ManageSubscribersRefreshTask(this, (byte) 0).execute((Void) null);
        }

        super.onResume();
    }
    
    /**
     * Sets the load state and shows or hides both progress spinners.
     */
    final void setBusy(final int state, final boolean busy) {
        // The loading flag and both spinners change together, so list clicks are blocked exactly
        // while a spinner shows.
        loadState = state;
        loading = busy;
        final int visibility = busy ? View.VISIBLE : View.GONE;
        actionBar.setProgressBarVisibility(visibility);
        progressBar.setVisibility(visibility);
    }

    /**
     * Reloads the subscribers from the service and rebuilds the list.
     */
    final void addAllSubscribers() {
        subscribers = serviceManager.getSubscribers();
        onAccountStateChanged();
    }

    /**
     * Listener that is used to listen for the results of the account list 
     * broadcast
     */
    private BroadcastReceiver listReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // If this is an error, then show the error dialog
            if (intent.getAction().equals("com.brametor.android.INTENT_ADD_SUBSCRIBER_RESULT")) {
                final ParcelableError error;
                if (intent.hasExtra ("UI_ERROR_PARCELABLE")) {
                    final Bundle bundle = intent.getExtras();
                    error = bundle.getParcelable("UI_ERROR_PARCELABLE");
                }
                else {
                    error = null;
                }

                if (error != null) {
                    // The dialog is shown only when it is not already visible, so repeated errors
                    // do not stack.
                    if ((errorDialog != null) && !errorDialog.isShowing()) {
                        errorDialog.show();
                    } 
                } else {
                	

                    UiHelper.showToast(context, StringRes.subscriber_added);
                    
                    final String subscriberIdentity;
                    if (intent.hasExtra("SUBSCRIBER_IDENTITY")) {
                        subscriberIdentity = intent.getStringExtra("SUBSCRIBER_IDENTITY");
                    } else {
                    	subscriberIdentity = null;
                    }

                    // When the added identity equals the service's own subscriber identity, a
                    // FORCE_CLOSE broadcast is sent and this screen finishes before the list is
                    // reloaded.
                    if(subscriberIdentity != null) {
                    	if(subscriberIdentity.equals(serviceManager.getSubscriberIdentity())) {
                    		sendBroadcast(new Intent("FORCE_CLOSE"));
                    		ManageSubscribersActivity.this.finish();
                    		return;
                    	}
                    	
                    }
                    
                }
            }
            
            // The field is refreshed on every broadcast, but the adapter is rebuilt and the
            // spinners hidden only when loadState is 2; in any other state the new list waits for
            // a later rebuild.
            subscribers = serviceManager.getSubscribers();
            
            if(loadState == 2){
                actionBar.setProgressBarVisibility(View.GONE);
                loading = false;
                progressBar.setVisibility(View.GONE);
                onAccountStateChanged(); 	
            }
        }
    };
    
    
    /**
     * Listener used to listen for subscriber add and role update results
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Add results are handed to listReceiver for its error and success handling. After
            // either result kind, the service is asked to fetch the list again.
            if ("com.brametor.android.INTENT_ADD_SUBSCRIBER_RESULT".equals(intent.getAction())) {
                listReceiver.onReceive(context, intent);
            }
            serviceManager.fetchSubscribers();
        }
    };

}
