/*
 * Shows one subscriber's details: nickname, formatted phone number, a pair of icons that say
 * whether any curfew is enabled, a self badge, and one list made of titled sections for role,
 * curfews, plans and, when they apply, removal and number porting. onCreate reads the subscriber
 * from the launching intent's "SUBSCRIBER" extra, builds every section and registers the
 * receivers, and onResume redraws through onRefresh, refreshPlans and refreshHeaderSection. User
 * actions call serviceManager and return nothing directly. Their results come back as broadcasts
 * that updateReceiver and nicknameReceiver handle by swapping in a fresh subscriber copy and
 * redrawing. Dialogs go through the managed showDialog, onCreateDialog and onPrepareDialog calls,
 * keyed by the ids below.
 */
package com.brametor.android.core.ui.subscriber;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.api.UsageDisplayRecord.PlanUsageDisplayType;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.DrawableIds;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.R;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.DetailsActivity;
import com.brametor.android.core.ui.DetailSection;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.MenuRowItem;
import com.brametor.android.core.ui.MenuItemAdapter;
import com.brametor.android.core.ui.NicknameCallback;
import com.brametor.android.core.ui.PlanUsageAdapter2;
import com.brametor.android.core.ui.SubscriberNicknameDialog;
import com.brametor.android.core.ui.SubscriberPlanShareActivity;
import com.brametor.android.core.ui.SubscriberRemoveDialog;
import com.brametor.android.core.ui.curfew.CurfewEditActivity;
import com.brametor.android.core.ui.curfew.CurfewListAdapter;
import com.brametor.android.core.ui.curfew.CurfewSimpleListAdapter;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.oobe.NumberPortingActivity;
import com.brametor.android.core.ui.views.CompositeAdapter;
import com.brametor.android.core.ui.views.ViewFactory;
import com.brametor.android.core.ui.views.ViewItem;
import com.brametor.android.core.util.ActionType;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ChoiceHolder;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.PlanUsageUtils;
import com.brametor.android.core.util.TitledDialogBuilder;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display the subscriber details and updated state of curfews.
 */
public class SubscriberDetailActivity extends ItsOnActivity
{
    static final Logger LOG = LoggerFactory.getLogger(SubscriberDetailActivity.class);
    
    /** The subscriber associated with this UI **/
    ParcelableSubscriber subscriber;
    
    /** Plan usage adapter */
    PlanUsageAdapter2 planAdapter;
    
    /** Curfew List adapter */
    CurfewListAdapter curfewAdapter;

    /** The subscriber identity associated with this activity */
    String identity;
    
    /** Subscriber nickname */
    TextView nicknameView;
    /** Mobile number for this subscriber */
    TextView phoneNumberView;
    /** Icon showing the active status of this subscriber */
    ImageView enabledIcon;
    /** Icon showing the disabled status of this subscriber */
    ImageView disabledIcon;
    /** Icon identifying the self subscriber */
    View selfBadge;
    /** Action bar for header options */
    ActionBar actionBar;
    /** Rotating icon used to denote if we're processing an action */
    ProgressBar progressBar;
    /**
     * Holds the single role row that refreshHeaderSection rebuilds. onCreate shows it under the
     * role section header.
     */
    private MenuItemAdapter headerAdapter;
    /**
     * Ids passed to showDialog. onCreateDialog builds each dialog once, and onPrepareDialog
     * updates it before every showing. Being final with constant initializers makes them constant
     * variables, which is what lets the switch statements use them as case labels, so they must
     * stay distinct.
     */
    private final int removeDialogId = 0;
    private final int choiceDialogId = 1;
    private final int curfewListDialogId = 2;
    private final int nicknameDialogId = 3;
    
    /** 
     * Cleared when an operation on this subscriber fails, set again when a role update succeeds.
     * For the control app, resume only refreshes while this is set.
     */
    boolean canRefresh = true;
    
    /** Combined adapter for plans and curfew rules */
    CompositeAdapter mainAdapter = null;
    
    /** Store the active dialog for onPause cleanup */
    Dialog activeDialog = null;
    /**
     * Built in onCreate and shown only by updateReceiver when a remove-subscriber result reports
     * an error. It is never stored in activeDialog, so onPause does not dismiss it.
     */
    Dialog confirmDialog = null;
    
    /** Refresh plans */
    private BroadcastReceiver planInfoReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            refreshPlans();
        }
    };
    
    /** Listener for icon update */
    private BroadcastReceiver iconReceiver = new BroadcastReceiver() {
        @Override
        public final void
        onReceive(Context context, Intent intent) {
            planAdapter.notifyDataSetChanged();
        }
    };
    
    /**
     * Runs before every showing of a managed dialog, including the first, after onCreateDialog. It
     * resets the remove dialog's input, fills the curfew copy list and sets the nickname dialog's
     * starting text from the current subscriber.
     */
    @Override
    protected void
    onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    	
        switch (id)
        {
            case removeDialogId:
                ((SubscriberRemoveDialog) dialog).clear();
                break;
            case curfewListDialogId:
            	// The copy list is rebuilt on every showing. It gets a new adapter holding the
            	// curfews of every subscriber on the account, this subscriber's own curfews among
            	// them, so entries do not pile up between showings.
            	ListView display = (ListView) dialog.findViewById(IdRes.curfewList);

    			CurfewSimpleListAdapter adapterLocal = new CurfewSimpleListAdapter(SubscriberDetailActivity.this, subscriber, true);
                display.setAdapter(adapterLocal);

                List<ParcelableSubscriber> subscribers = serviceManager.getSubscribers();
                for (ParcelableSubscriber parcelableSubscriber : subscribers)
                {
                    List<ParcelableCurfew> curfews = serviceManager.getSubscriberCurfews(parcelableSubscriber.getIdentity());
                    // Subscribers whose curfew list is null or empty add nothing.
                    if (curfews != null && curfews.size() > 0)
                    {
                        for (ParcelableCurfew parcelableCurfew : curfews)
                        {
                            adapterLocal.add(parcelableCurfew);
                        }
                    }
                }
            	break;
            case nicknameDialogId:
                ((SubscriberNicknameDialog) dialog).setInitialText(subscriber.getNickName());
                break;
            default: break;
        }
        
        // Only the most recently prepared dialog is kept. When the choice dialog opens the curfew
        // list dialog, the reference moves to the list dialog, and onPause dismisses only that
        // one.
        this.activeDialog = dialog;
    }
    
    /**
     * Orders curfews by name.
     */
    private static class CurfewNameComparator implements Comparator<ParcelableCurfew>
    {
		/**
		 * String.compareTo is case-sensitive, so a curfew named "Zeta" sorts before one named
		 * "alpha".
		 */
		@Override
		public int compare(ParcelableCurfew object1, ParcelableCurfew object2)
		{
			return object1.getName().compareTo(object2.getName());
		}
    }
    
    /**
     * Redraws the header views and curfew rows from the current subscriber field, so callers must
     * set that field first. The curfew adapter is cleared and refilled from serviceManager.
     * isEnabled turns true if any curfew is enabled: with curfews [A disabled, B enabled] the
     * enabled icon shows and the disabled icon hides, and with no curfews the disabled icon shows.
     */
    protected final void
    onRefresh() {
		// Copied on every refresh because the receivers match broadcasts against identity, and the
		// remove call in the remove dialog sends it.
		identity = subscriber.getIdentity();
    	nicknameView.setText(subscriber.getNickName());
    	curfewAdapter.clear();
    	List<ParcelableCurfew> curfews = serviceManager.getSubscriberCurfews(subscriber.getIdentity());
    	boolean isEnabled = false;
    	if (curfews != null && curfews.size() > 0) {
	        for (ParcelableCurfew parcelableCurfew : curfews) {
	            curfewAdapter.add(parcelableCurfew);
	            if (parcelableCurfew.isEnabled()) {
	            	isEnabled = true;
	            }
	        }
	        // Sorting happens only in the non-empty branch, which keeps the comparator from ever
	        // seeing the null task row.
	        curfewAdapter.sort(new CurfewNameComparator());
    	} else {
    		// Add task row
    		curfewAdapter.add(null);
    	}
    	// The curfew rows are part of the composite list, so the outer adapter is the one told to
    	// redraw.
    	mainAdapter.notifyDataSetChanged();
    	
        String phone = PhoneNumberUtils.formatNumber(subscriber.getCallNumber());
        phoneNumberView.setText(phone);
        // Exactly one of the two icons is visible. INVISIBLE keeps both icons' space in the
        // layout.
        enabledIcon.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
        disabledIcon.setVisibility(isEnabled ? View.INVISIBLE : View.VISIBLE);
        // onCreate first gives this view the disabled drawable. It switches to the enabled
        // drawable here, on the first refresh.
        enabledIcon.setImageDrawable(getResources().getDrawable(CoreDrawables.iconEnabled));
        if (subscriber.isSelf()) {
            selfBadge.setVisibility(View.VISIBLE);
        } else {
            selfBadge.setVisibility(View.INVISIBLE);
        }
    }
    
	
    /**
     * Builds the plan rows. The self subscriber gets every account plan as returned. Any other
     * subscriber gets only the plans that are neither pending nor hidden and that carry a usage
     * record for this identity with an allowance above zero. The result is passed through
     * PlanUsageUtils.mergeBySku and filtered for hidden and pending plans once more before
     * reaching planAdapter.
     */
    final void
    refreshPlans() {
    	// Need to check for self, since we can see plans as a child.
    	List<ParcelablePlanInformationRecord> displayPlans = new ArrayList<ParcelablePlanInformationRecord>();
    	if (subscriber != null) {
    		if (subscriber.isSelf()) {
    			// This list may be null, which the check after the branch treats as empty. For
    			// self, nothing is filtered until after the merge.
    			displayPlans = serviceManager.getAccountPlanInformationRecords();
    		} else {
				List<ParcelablePlanInformationRecord> accountPlans = serviceManager.getAccountPlanInformationRecords();
    			if (accountPlans != null && accountPlans.size() != 0 && subscriber != null) {
    				for (ParcelablePlanInformationRecord planRecord : accountPlans) {
    					// Pending and hidden plans are skipped before their usage records are
    					// examined.
    					if (planRecord.isPending() || planRecord.isHidden()) {
    						continue;
    					}
    					List<ParcelableSubscriberUsageRecord> usages = planRecord.getSubscriberUsageRecords();
    					if (usages != null) {
	    					// Non-matching usage records are removed through the iterator from the
	    					// list the plan returns, so each kept plan ends up holding only this
	    					// subscriber's positive-allowance records. For subscriber "id1" with
	    					// usages [(id1, 40), (id2, 60)], the id2 record is removed and the
	    					// plan is added once. A plan is added once per matching record, so
	    					// duplicates can reach mergeBySku.
	    					for (Iterator<ParcelableSubscriberUsageRecord> iterator = usages.iterator(); iterator.hasNext();) {
	    						ParcelableSubscriberUsageRecord dataUsage = iterator.next();
	    						if (dataUsage.getSubscriberId() != null
	    								&& dataUsage.getSubscriberId().equals(subscriber.getIdentity())
	    								&& (dataUsage.getAllowancePercent() > 0)) {
	    							displayPlans.add(planRecord);
	    						} else {
	    							iterator.remove();
	    						}
	    					}
    					}
    				}
    			}
    		}
    	}
    	// The adapter is cleared in both branches, so stale plans never stay after a refresh that
    	// finds none.
    	if (displayPlans == null || displayPlans.size() == 0) {
        	planAdapter.clear();
    	} else {
    		// clear out adapter
    		planAdapter.clear();
        	List<ParcelablePlanInformationRecord> uniquePlans = PlanUsageUtils.mergeBySku(displayPlans);
    		// add to adapter
        	for (ParcelablePlanInformationRecord committedPlan : uniquePlans) {
        		// For the self subscriber this is the only filter applied to pending and hidden
        		// plans.
        		if (committedPlan.isHidden() || committedPlan.isPending()) {
        			continue;
        		}
    	        planAdapter.add(committedPlan);
        	}
	        // Both adapters are notified because the plan rows are shown through the composite
	        // list.
	        planAdapter.notifyDataSetChanged();
	        mainAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Called once per id by the managed-dialog machinery, and the result is reused for later
     * showDialog calls. An id without a case returns null.
     */
    @Override
    protected Dialog
    onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id)
        {
        	/** Create a dialog box prompting the user to confirm the removal of a subscriber. */
            case removeDialogId:
                // Removal goes ahead only when the typed text equals the removeConfirmText string
                // exactly, case included. The progress bar then shows and the request is sent with
                // the current identity. The outcome arrives as INTENT_REMOVE_SUBSCRIBER_RESULT in
                // updateReceiver, which hides the progress bar.
                SubscriberRemoveDialog removeDialog = new SubscriberRemoveDialog(this,
                        new NicknameCallback()
                        {
                            public final void onTextSubmitted(String nickname)
                            {
                                if (nickname.equals(getString(StringRes.removeConfirmText)))
                                {
                                    actionBar.setProgressBarVisibility(View.VISIBLE);
                                    serviceManager.removeSubscriber(identity);
                                }
                                else
                                {
                                    UiHelper.showToast(getBaseContext(), StringRes.removeConfirmMismatch);
                                }
                            }
                        });
                dialog = removeDialog;
                break;
            case choiceDialogId:
                // The order of these items must match the case indexes in the click listener: 0
                // copies an existing curfew and 1 creates a new one.
                final CharSequence[] mainItems = {
                                                  getString(StringRes.curfewCopyExisting),
                                                  getString(StringRes.curfewCreateNew)
                };
                
                TitledDialogBuilder builder = new TitledDialogBuilder(SubscriberDetailActivity.this);
                builder.setTitleResource(StringRes.curfewChoiceTitle);
                builder.setItems(mainItems, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        switch (item)
                        {
                            case 0:
                            	SubscriberDetailActivity.this.showDialog(curfewListDialogId);
            					break;
                            case 1:
                                // The new curfew is edited in CurfewEditActivity, which gets the
                                // current subscriber copy as its "SUBSCRIBER" extra.
                                Intent intent = new Intent(SubscriberDetailActivity.this, CurfewEditActivity.class);
                                intent.putExtra("SUBSCRIBER", subscriber);
                                startActivity(intent);
                                break;
                            default: break;
                        }
                    }
                });
                dialog = builder.create();
                break;
            case curfewListDialogId:
            	// Only the empty shell and layout are made here. The list inside is filled by
            	// onPrepareDialog each time the dialog shows.
            	dialog = new Dialog(this, DrawableIds.dialogTheme);
            	dialog.setTitle(StringRes.curfewCopyExisting);
        		dialog.setContentView(getLayoutInflater().inflate(LayoutRes.curfewListDialog, null));
        		
            	break;
            case nicknameDialogId:
                // The dialog gets serviceManager and the identity at creation. Its result is
                // handled by nicknameReceiver, which dismisses it.
                dialog = new SubscriberNicknameDialog(SubscriberDetailActivity.this, serviceManager, identity);
                break;
        }

        return dialog;
    }
    

    @Override
    protected void
    onStop()
    {
        super.onStop();
    }
    
    /**
     * For the control app, a failed operation turns canRefresh off, and returning from the error
     * screen then skips all three refreshes until a role update succeeds. Other app types refresh
     * on every resume.
     */
    @Override
    protected void
    onResume() {
        super.onResume();
        if (subscriber.isSelf()) {
            // Only senders holding the app type's permission can reach this receiver.
            registerReceiver(planInfoReceiver, new IntentFilter("com.brametor.android.PLAN_INFO"), appType.getPermission(), null);
        }
		if (appType.getAppType() != AppType.CONTROL_APP || canRefresh) {
			onRefresh();
			refreshPlans();
			refreshHeaderSection();
		}
    }

    /** Make sure our dialogs are dismissed to avoid potential errors */
    @Override
    protected void
    onPause() {
        // Any dialog still showing is dismissed here, and the reference is dropped.
        super.onPause();
        
        try {
            unregisterReceiver(planInfoReceiver);
        } catch (java.lang.IllegalArgumentException iae) {
            // The receiver is only registered for the self subscriber
        }
        
        if (activeDialog != null) 
        {
            // A managed dialog dismissed this way stays cached, and the next showDialog runs
            // onPrepareDialog again to refill it.
            activeDialog.dismiss();
            activeDialog = null;
        }
    }
    
    
    
    
    @Override
    protected void onDestroy()
    {
        // These three receivers are registered once in onCreate, so they are unregistered here, at
        // the matching end of the lifecycle.
        unregisterReceiver(iconReceiver);
        unregisterReceiver(nicknameReceiver);
        unregisterReceiver(updateReceiver);

        super.onDestroy();
    }

    /**
     * Rebuilds the single role row. Each getter reads subscriber.getRole() when it is called, so
     * the row reflects the subscriber held at draw time. Role 3 gives the child title, description
     * and icon. Any other role gives the default texts and icon id 0.
     */
    final void
    refreshHeaderSection() {
        headerAdapter.clear();
        
        headerAdapter.add(new MenuRowItem()
        {
            
            @Override
            public String getTitle()
            {
                switch(subscriber.getRole())
                {
                    case 3:
                        return getString(StringRes.roleChildTitle);
                    default:
                        return getString(StringRes.roleDefaultTitle);
                }
            }
            
            @Override
            public String getSecondaryText()
            {
                return null;
            }
            
            @Override
            public View.OnClickListener getActionListener()
            {
                return null;
            }
            
            @Override
            public String getActionText()
            {
                return null;
            }
            
            @Override
            public String getDescription()
            {
                switch(subscriber.getRole())
                {
                    case 3:
                        return getString(StringRes.roleChildDescription, subscriber.getNickName());
                    default:
                        return getString(StringRes.roleDefaultDescription, subscriber.getNickName());
                }
            }
            
            @Override
            public int getIconResId()
            {
                switch(subscriber.getRole())
                {
                    case 3:
                        return CoreDrawables.iconChildRole;
                    default:
                        return 0;
                }
            }
        });
    }
    
    /** Handles results of subscriber, plan and curfew updates */
    final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            ParcelableError error;
            
            actionBar.setProgressBarVisibility(View.GONE);
            
            // Without a service connection the broadcast is dropped after the progress indicator
            // is hidden.
            if (serviceManager == null) return;
            
            // A failed remove-subscriber result shows the confirmation dialog instead of the error,
            // but only when that dialog exists and is not already showing.
            if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                
                // Any other action with an error extra goes to the error screen. So does a remove
                // result that arrives while the confirmation dialog is already showing. Both paths
                // turn canRefresh off. A UI_ERROR broadcast without the extra matches none of the
                // branches below and does nothing.
                if (intent.getAction().equals(ServiceConstants.INTENT_REMOVE_SUBSCRIBER_RESULT)
                        && confirmDialog != null && !confirmDialog.isShowing())
                {
                    confirmDialog.show();
                }
                else
                {
                    error = ErrorHelper.getErrorFromIntent(intent);
                    canRefresh = false;
                    ErrorHelper.startErrorActivity(context, error);
                }
                
            } else {
                // A remove result without an error shows a toast and closes this screen.
                if (intent.getAction().equals(ServiceConstants.INTENT_REMOVE_SUBSCRIBER_RESULT))
                {
                    error = null;
                    if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                        error = (ParcelableError) intent.getExtras().getParcelable("UI_ERROR_PARCELABLE");
                    }
                    
                    if (error == null)
                    {
                        UiHelper.showToast(context, R.string.subscriber_removed);
                        
                        // If this was our own device which was removed, we
                        // need to force reauthentication.
                        if (subscriber.isSelf())
                        {
                            // Sent only when the removed device is the self subscriber. The activity
                            // finishes either way.
                            Intent forceClose = new Intent("FORCE_CLOSE");
                            sendBroadcast(forceClose);
                        }
                        
                        finish();
                    }
                    else
                    {
                        if (confirmDialog != null && !confirmDialog.isShowing())
                        {
                            confirmDialog.show();
                        }
                        
                    }
                }
                else if (intent.getAction().equals("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_ROLE_RESULT"))
                {
                    // On success, canRefresh is turned back on, so the control app resumes
                    // refreshing.
                    error = intent.getParcelableExtra("UI_ERROR_PARCELABLE");
                    if (error != null) {
                        error = ErrorHelper.getErrorFromIntent(intent);
                        canRefresh = false;
                        ErrorHelper.startErrorActivity(context, error);
                    }
                    else
                    {
                        canRefresh = true;
                        UiHelper.showToast(context, StringRes.roleUpdated);
                        
                        // Requests a new subscriber list. The header is redrawn at once from the
                        // local copy, whose role was set before the request was sent.
                        serviceManager.fetchSubscribers();

                        // Refresh the header advertising role
                        refreshHeaderSection();
                        // A self subscriber whose role was reset to 0 must sign out
                        if (subscriber.getRole() == 0 && subscriber.isSelf())
                        {
                            // A self subscriber whose role became 0 is signed out after the header
                            // redraw.
                            serviceManager.signOut();
                        }
                    }
                } else if (intent.getAction().equals("com.brametor.android.INTENT_SUBSCRIBER_LIST")) {
                    // Update data and then select only the data for this subscriber
                    List<ParcelableSubscriber> subscribers = serviceManager.getSubscribers();
                    // The first copy whose identity matches replaces the field and triggers a
                    // redraw. If no copy matches, for example after a removal, the old copy stays.
                    for (ParcelableSubscriber parcelableSubscriber : subscribers) {
                        if (parcelableSubscriber.getIdentity().equals(identity)) {
                            subscriber = parcelableSubscriber;
                            onRefresh();
                        }
                    }
                } else if (intent.getAction().equals("com.brametor.android.PLAN_ACCOUNT_INFO")) {
                	refreshPlans();
                } else if (intent.getAction().equals("com.brametor.android.INTENT_PARENTAL_CONTROL_FETCHED")) {
                	onRefresh();
                } else if (intent.getAction().equals("com.brametor.android.INTENT_ACCOUNT_PARENTAL_CONTROL_FETCHED")) {
                	onRefresh();
                } else if (intent.getAction().equals("com.brametor.android.INTENT_CURFEW_EDIT_COMPLETE")) {
                    // A missing extra reads as false and is treated as a failure. Non-control apps
                    // redraw before the result is checked. The control app redraws only on
                    // success, and after a failure canRefresh is off as well. Either way the
                    // progress bar is hidden and the curfew rows are re-enabled, undoing
                    // onCurfewSelected.
                    boolean editSucceeded = intent.getBooleanExtra("com.brametor.android.CURFEW_EDIT_RESULT", false);

                    if (appType.getAppType() != AppType.CONTROL_APP)
                    {
                    	onRefresh();
                    }
                    // Handle results
                    if (!editSucceeded)
                    {
                    	error = new ParcelableError(ParcelableError.Type.UNKNOWN, null, null);
                        canRefresh = false;
                        ErrorHelper.startErrorActivity(SubscriberDetailActivity.this, error);
                    } else {
                    	if (appType.getAppType() == AppType.CONTROL_APP)
                        {
                        	onRefresh();
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                    curfewAdapter.setEnabled(true);
                }
            }
        }
    };
    
    /**
     * Registered in onCreate for the nickname result action only, and unregistered in onDestroy.
     */
    private BroadcastReceiver nicknameReceiver = new BroadcastReceiver() {
        @Override
        public final void
        onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_NICKNAME_RESULT")) {
                // Dismiss dialog
                try {
                    dismissDialog(nicknameDialogId);
                } catch (IllegalArgumentException iae) {
                    // The nickname dialog was never shown on this screen
                }
                // The keyboard is hidden whether or not the result concerns this subscriber.
                UiHelper.hideKeyboard(SubscriberDetailActivity.this, nicknameView);
                // This is the updated nickname
                intent.getStringExtra("com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_RESULT");
                // This is the subscriber associated with this request
                String associatedIdentity = intent.getStringExtra("com.brametor.android.UPDATE_SUBSCRIBER_NICKNAME_IDENTITY");
                // We need to keep track since this receiver gets called whether or not this activity is the one which triggered the event
                if (associatedIdentity.equals(identity)) {
                    // Iterate through our subscribers and get an updated copy of our immutable structure
                    for (ParcelableSubscriber data : serviceManager.getSubscribers()) {
                        // The updated copy replaces the field, and onRefresh shows the new
                        // nickname.
                        if (data.getIdentity().equals(associatedIdentity)) {
                            subscriber = data;
                            onRefresh();
                        }
                    }
                }
            }
        }
    };

    /**
     * The order of setup matters. The subscriber extra is read first because nearly every later
     * step reads it. The adapters exist before the first refreshPlans and onRefresh calls, and
     * phoneNumberView is found before the final onRefresh. Sections are added to mainAdapter in
     * display order: role, curfews, plans, then removal and porting when they apply.
     */
    @Override
    public void
    onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPaymentRequired(true);
        setContentView(LayoutRes.subscriberDetail);
        // Recover context
        final Intent intent = getIntent();
        subscriber = (ParcelableSubscriber) intent.getParcelableExtra("SUBSCRIBER");
        
        disabledIcon = (ImageView) findViewById(IdRes.subscriberDisabledIcon);
        disabledIcon.setImageDrawable(getResources().getDrawable(CoreDrawables.iconDisabled));
        
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        progressBar.setVisibility(View.GONE);
		
        actionBar = (ActionBar) findViewById(IdRes.action_bar);

        String doneMessageTitle = getString(StringRes.subscriberDetailTitle);
        actionBar.setTitle(doneMessageTitle);
        setupActionBar(actionBar);

        nicknameView = (TextView) findViewById(IdRes.subscriber_nickname);
        
        enabledIcon = (ImageView) findViewById(IdRes.subscriberEnabledIcon);
        // Starts with the disabled drawable. onRefresh replaces it with the enabled one.
        enabledIcon.setImageDrawable(getResources().getDrawable(CoreDrawables.iconDisabled));
        
        selfBadge = findViewById(IdRes.subscriberSelfBadge);
        // Allow for editing the nickname
        
        
        findViewById(IdRes.subscriberNicknameEdit).setOnClickListener(new View.OnClickListener() {
            public final void
            onClick(View v) {
                showDialog(nicknameDialogId);
            }
        });
        // Registered here rather than in onResume, so nickname results are handled even while
        // paused. onDestroy unregisters it.
        registerReceiver(nicknameReceiver, new IntentFilter("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_NICKNAME_RESULT"), appType.getPermission(), null);
        
        /**
         * Content
         */
        mainAdapter = new CompositeAdapter(this);
        ListView lv = (ListView) findViewById(IdRes.subscriberDetailList);
        lv.setAdapter(mainAdapter);
        
        // Setup Subscriber Role
        headerAdapter = new MenuItemAdapter(this);
        
        final String name = getString(StringRes.roleSectionTitle);
        // A click on the role header maps role 3 to choice index 0 and any other role to index 1.
        // Rows are added to the adapter in that same order, child first and default second. The
        // chosen index maps back: 0 becomes role 3 and 1 becomes role 0. For example, a subscriber
        // with role 5 opens with the default row selected, and picking it sets role 0.
        ViewFactory subscriberRoleFactory = new ViewFactory() {
        	public View createView(ViewGroup parent) {
        		return UiHelper.createStyledRow(SubscriberDetailActivity.this, parent, ActionType.CHANGE, new View.OnClickListener() {
    				public void onClick(View v) {
    					int currentRole = 0;
    					switch(subscriber.getRole()) {
    			            case 3:
    			                currentRole = 0;
    			                break;
    			            default:
    			                currentRole = 1;
    			                break;
    					}
    			        SelectableItemAdapter adapter = new SelectableItemAdapter(SubscriberDetailActivity.this, currentRole);
    			        adapter.add(new LabelValue(getString(StringRes.roleChildLabel), getString(StringRes.roleChildDescription, subscriber.getNickName())));
    			        adapter.add(new LabelValue(getString(StringRes.roleDefaultLabel), getString(StringRes.roleDefaultDescription, subscriber.getNickName())));
    
    			        UiHelper.showSubscriberDialog(SubscriberDetailActivity.this, new ChoiceHolder() {
    			            public final void onChoiceSelected(int choice) {
    			            	int role = 0;
    			            	switch(choice) {
    			    			case 0:
    		                        role = 3;
    		                        break;
    			                case 1:
    			                    role = 0;
    			                    break;
    			            	}
    			                // Without connectivity, the role is left unchanged and the
    			                // settings prompt is shown instead.
    			                if (UiHelper.isNetworkAvailable(SubscriberDetailActivity.this)) {
    			                	// The local copy takes the new role before the request goes
    			                	// out. The progress indicator stays visible until
    			                	// updateReceiver gets any broadcast.
    			                	subscriber.setRole(role);
    		                		actionBar.setProgressBarVisibility(View.VISIBLE);
    		                		serviceManager.updateSubscriberRole(subscriber);
    			                } else { 
    			                    // At last check there was no connectivity
    			                    DialogHelper.createSettingsPromptDialog(SubscriberDetailActivity.this).show();
    			                }
    			            }
    			        }, StringRes.roleDialogTitle, adapter, currentRole);
    				}
    			}, name);
        	}
        };
        
        final ViewItem headerView = new ViewItem(subscriberRoleFactory, name);
        mainAdapter.addItem(headerView, headerAdapter);

        final String curfews = getString(StringRes.curfewsSectionTitle);
        ViewFactory addCurfewFactory = new ViewFactory() {
	        public View createView(ViewGroup parent) {
	        	return UiHelper.createStyledRow(SubscriberDetailActivity.this, parent, ActionType.ADD, new View.OnClickListener() {
					public void onClick(View v) {
						// Offer a choice only when some subscriber already has a curfew
						boolean hasExistingCurfews = false;
						try {
							// The scan stops at the first subscriber that has any curfew. The
							// result only decides whether the copy-or-create choice is offered.
							List<ParcelableSubscriber> subscribers = serviceManager.getSubscribers();
				            for (ParcelableSubscriber parcelableSubscriber : subscribers)
				            {
				                List<ParcelableCurfew> existingCurfews = serviceManager.getSubscriberCurfews(parcelableSubscriber.getIdentity());
				                if (existingCurfews != null && existingCurfews.size() > 0)
				                {
				                    hasExistingCurfews = true;
				                    break;
				                }
				            }
						} catch (Exception e) {
							// On failure go straight to the editor
						}
						if (hasExistingCurfews) {
	                        showDialog(choiceDialogId);
			            } else {
	                        Intent curfewEditor = new Intent(SubscriberDetailActivity.this, CurfewEditActivity.class);
	                        curfewEditor.putExtra("SUBSCRIBER", subscriber);
	                        startActivity(curfewEditor);
			            }
					}
				}, curfews);
			}
        };
        final ViewItem curfewHeader = new ViewItem(addCurfewFactory, curfews);
        
        // Selecting a curfew sends the edit with the current identity. The rows are then locked
        // and the progress bar shown until INTENT_CURFEW_EDIT_COMPLETE unlocks them in
        // updateReceiver.
        curfewAdapter = new CurfewListAdapter(SubscriberDetailActivity.this, subscriber, serviceManager, false, new CurfewSelectionListener() {
			@Override
			public void onCurfewSelected(final ParcelableCurfew curfew) {
				serviceManager.editCurfew(identity, curfew);
	        	curfewAdapter.setEnabled(false);
	        	progressBar.setVisibility(View.VISIBLE);
			}
        });
        curfewAdapter.enableDividers(true);
        mainAdapter.addItem(curfewHeader, curfewAdapter);
        
        // Add plans
        PlanUsageDisplayType displayType = PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE;
        // The self subscriber's plans use the TRACK section, and other subscribers' plans use
        // SUBSCRIBER_DETAILS.
        DetailSection detailSection = subscriber.isSelf() ? DetailSection.TRACK : DetailSection.SUBSCRIBER_DETAILS;
        planAdapter = new PlanUsageAdapter2(this, serviceManager, displayType, detailSection);
        planAdapter.setShowDetails(true);
        planAdapter.enableDividers(true);
        // Only the self subscriber gets row clicks. A position is looked up in the composite list,
        // and only plan records open DetailsActivity, so header, curfew and menu rows are ignored.
        if (subscriber.isSelf()) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View v, int position, long id)
                {
                    Object selectedRow = mainAdapter.getItem(position);
                    if (selectedRow instanceof ParcelablePlanInformationRecord) {
                        ParcelablePlanInformationRecord record = (ParcelablePlanInformationRecord) selectedRow;
                        Intent usagedetails = new Intent(SubscriberDetailActivity.this, DetailsActivity.class);
                        usagedetails.putExtra("PlanInformationRecord", record);
                        startActivity(usagedetails);
                    }
                }
            });
        }

        // The inflated row becomes the plan adapter's placeholder view. Its text color is set only
        // when the layout contains the placeholderText view.
        View placeHolderRow = getLayoutInflater().inflate(LayoutRes.planPlaceholderRow, null);
        planAdapter.setPlaceholderView(placeHolderRow);
        TextView nametag = (TextView) placeHolderRow.findViewById(IdRes.placeholderText);
        if(nametag != null) {
        	nametag.setTextColor(getResources().getColor(ColorRes.placeholderTextColor));
        }
		// Add Manage Plans
        String manage = getString(StringRes.plansSectionTitle);
        ViewFactory managePlansFactory = new ViewFactory() {
        	public View createView(ViewGroup parent) {
        		return UiHelper.createStyledRow(SubscriberDetailActivity.this, parent, ActionType.CHANGE, new View.OnClickListener() {
					public void onClick(View v) {
						Intent subscriberPlanShare = new Intent(SubscriberDetailActivity.this, SubscriberPlanShareActivity.class);
						subscriberPlanShare.putExtra("SUBSCRIBER", subscriber);
						startActivity(subscriberPlanShare);
					}
				}, manage);
        	};
        };
        final ViewItem managePlanHeader = new ViewItem(managePlansFactory, manage);
        mainAdapter.addItem(managePlanHeader, planAdapter);
        
        // Requests usage data from the service. The refreshPlans call right after draws whatever
        // serviceManager holds at that moment, and later PLAN_ACCOUNT_INFO broadcasts redraw
        // again.
        serviceManager.fetchUsageBundle();
        
        refreshPlans();
        
        MenuItemAdapter menuAdapter = new MenuItemAdapter(this);
		// The remove row shows a nickname-bearing text and an action button that opens the
		// typed-confirmation remove dialog.
		menuAdapter.add(new MenuRowItem()
        {
			@Override
            public String getTitle()
			{
			    return null;
			}
            
			@Override
			public String getSecondaryText()
			{
			    return getString(StringRes.removeSubscriberText, subscriber.getNickName());
			}
            
			@Override
			public View.OnClickListener getActionListener()
			{
			    return new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showDialog(removeDialogId);
                    }
                };
			}
            
			@Override
			public String getActionText()
			{
			    return getString(StringRes.removeAction);
			}
            
			@Override
			public String getDescription()
			{
			    return null;
			}
            
			@Override
			public int getIconResId()
			{
			    return 0;
			}
        });

		// Add Remove Subscriber
        String remove = getString(StringRes.removeSectionTitle);

        ViewFactory removeSubscriberFactory = new ViewFactory() {
	        public View createView(ViewGroup parent) {
	        	return UiHelper.createStyledRow(SubscriberDetailActivity.this, parent, ActionType.NONE, null, remove);
			}
		};
		
		// remove as option
        final ViewItem removeSubscriberHeader = new ViewItem(removeSubscriberFactory, remove);
		// Only when the account has more than one line
		final int numberOfLines = serviceManager.getSubscribers().size();
        // The line count is read once here, so the remove section's presence does not change while
        // the screen stays open.
        if (numberOfLines > 1) {
            mainAdapter.addItem(removeSubscriberHeader, menuAdapter);
        }

		/** "Port your number" section **/
		MenuItemAdapter menuAdapterTwo = new MenuItemAdapter(this);
        // Every getter returns null for a non-self subscriber, but the section is only added for
        // the self subscriber anyway.
        menuAdapterTwo.add(new MenuRowItem()
        {
            @Override
            public String getTitle()
		    {
		        return null;
		    }

		    @Override
		    public String getSecondaryText()
		    {
               return subscriber.isSelf() ?  getString(StringRes.portNumberText): null;
		    }

		    @Override
		    public View.OnClickListener getActionListener()
		    {
		        return subscriber.isSelf()  ? new View.OnClickListener()
	            {
	                @Override
	                public void onClick(View v)
	                {
	                    Intent numberPortingIntent = new Intent(SubscriberDetailActivity.this, NumberPortingActivity.class);
	                    startActivity(numberPortingIntent);
	                }
	            } : null;
		    }

		    @Override
		    public String getActionText()
		    {
		    	return subscriber.isSelf()  ? getString(StringRes.portNumberAction) : null;
		    }

		    @Override
		    public String getDescription()
		    {
		        return null;
		    }

		    @Override
		    public int getIconResId()
		    {
		        return 0;
		    }
        });
        String ota = getString(StringRes.portNumberSectionTitle);
        
        ViewFactory otaFactory = new ViewFactory() {
	        public View createView(ViewGroup parent) {
	        	return UiHelper.createStyledRow(SubscriberDetailActivity.this, parent, ActionType.NONE, null, ota);
			}
		};
		
        final ViewItem otaHeader = new ViewItem(otaFactory, ota);
		// Only for the self subscriber
		if (subscriber.isSelf()) {
            mainAdapter.addItem(otaHeader, menuAdapterTwo);
        }

		phoneNumberView = (TextView) findViewById(IdRes.subscriberPhoneNumber);

        View doneView = findViewById(IdRes.done_button);
        // The done button is optional in the layout, and without it no listener is set.
        if (doneView != null)
        {
            doneView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    finish();
                    
                }
            });
        }

        // Built here so updateReceiver can show it on a failed remove-subscriber result. Its button
        // does nothing but close it.
        confirmDialog = DialogHelper.createCenteredDialogFromResources(
                this, 
                StringRes.confirmDialogTitle, 
                StringRes.confirmDialogMessage, 
                -1, 
                null, 
                StringRes.confirmDialogButton, 
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Do nothing
                    }
                });
  
        // Touches outside the dialog do not close it, so it closes through its button or the back
        // key.
        confirmDialog.setCanceledOnTouchOutside(false);

        // On the first launch onRefresh runs both here and again in onResume.
        onRefresh();
        registerReceiver(iconReceiver, new IntentFilter("com.brametor.android.INTENT_ICON_AVAILABLE"), appType.getPermission(), null);

        IntentFilter updates = new IntentFilter();
        updates.addAction(ServiceConstants.INTENT_REMOVE_SUBSCRIBER_RESULT);
        updates.addAction("com.brametor.android.INTENT_UPDATE_SUBSCRIBER_ROLE_RESULT");
        updates.addAction("com.brametor.android.INTENT_SUBSCRIBER_LIST");
        updates.addAction("com.brametor.android.PLAN_ACCOUNT_INFO");
        updates.addAction("com.brametor.android.INTENT_PARENTAL_CONTROL_FETCHED");
        updates.addAction("com.brametor.android.INTENT_ACCOUNT_PARENTAL_CONTROL_FETCHED");
        updates.addAction("com.brametor.android.INTENT_CURFEW_EDIT_COMPLETE");
        // A UI_ERROR broadcast is acted on only when it carries the error extra.
        updates.addAction("com.brametor.android.UI_ERROR");

        // All of these actions are accepted only from senders holding the app type's permission.
        registerReceiver(updateReceiver, updates, appType.getPermission(), null);
        
        replaceDarkSubheader(findViewById(IdRes.subheader));

    }
    
    @Override
    public final void
    onTextsApplied() {
        // The two arrays pair up by index: textViews[i] receives strings[i]. Their lengths and
        // order must stay matched.
        final int[] textViews = new int[] {
                IdRes.subscriberNicknameEdit,
                IdRes.footerLabel,
        };
        final int[] strings = new int[] {
                StringRes.nicknameEditText,
                StringRes.footerLabelText,
        };
        
        applyTexts(strings, textViews);
    }
    


}
