/*
 * Shows the details of one plan. The plan record comes from the launching intent's
 * "PlanInformationRecord" extra, and onAccountStateChanged swaps in the live copy from
 * serviceManager whose service plan id and subscription id both match. It then has showPlan fill
 * in the name, icon, billing and status views and a table with one row per labelled usage record.
 * onResume registers the catalog receiver and redraws, each catalog broadcast repeats the full
 * reload, and an icon broadcast only reloads the icon through onRefresh. The upgrade button opens
 * purchase confirmation for the offer findOffer picks, the billing button opens billing after
 * account-access authentication, and onDestroy unregisters all three receivers.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.ParcelableUpsellPlan;
import com.brametor.android.api.ServiceConstants.AuthenticationRequestType;
import com.brametor.android.api.UsageDisplayRecord;
import com.brametor.android.api.UsageDisplayType;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.account.AccountBillingActivity;
import com.brametor.android.core.ui.catalog.ConfirmPurchaseActivity;
import com.brametor.android.core.util.PlanUsageUtils;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.List;

import org.slf4j.Logger;

/**
 * The details activity for plan 
 *
 */
public class DetailsActivity extends ItsOnActivity {
     
    static final Logger LOG = LoggerFactory.getLogger(DetailsActivity.class);

    /**
     * The current plan that is being displayed
     */
    ParcelablePlanInformationRecord planRecord = null;
    
    /** The name of the plan */
    TextView planNameView = null;
    
    ViewGroup container = null;
    
    /** Icon for the currently selected plan */
    ImageView planIcon;
 
    protected Button actionButton;
    
    /** Plan SKU Id */
    String planSku;
 
    /** Plan Id */
    long servicePlanId;
    
    /**
     * Registered in onAccountStateChanged only when the intent does not ask for history, and
     * unregistered in onDestroy.
     */
    private PlanInfoReceiver planInfoReceiver = new PlanInfoReceiver(this);
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);        

        setContentView(LayoutRes.details_activity);
 
        // Cache a reference to the plan name TextView
        planNameView = (TextView) findViewById(IdRes.plan_name);  
              
        // Cache a reference to the upgrade action button
        actionButton = (Button) findViewById(IdRes.upgrade_button);
        
        // The upgrade button is optional in the layout; without it no purchase path is offered.
        if (actionButton != null)
        {
        	actionButton.setOnClickListener(purchaseClickListener);
        }        
        
        // Cache a reference to the plan icon ImageView
        planIcon = (ImageView) findViewById(IdRes.plan_icon);
	
        findViewById(IdRes.billing_now).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Billing opens only after an account-access authentication succeeds; on failure
                // the user stays on this screen.
                registerAuthCallback(new AuthCallback()
                {
                    public void onSuccess()
                    {
                        Intent billingIntent = new Intent(DetailsActivity.this, AccountBillingActivity.class);
                        startActivity(billingIntent);
                    }

                    public void onFailure()
                    {
                    	//do nothing
                    }
                }, AuthenticationRequestType.ACCOUNT_ACCESS);
            }
        });

        ActionBar actionBar = (ActionBar) findViewById(IdRes.action_bar);
        setupActionBar(actionBar);
        actionBar.setTitle(StringRes.details_title);
        actionBar.bringToFront();           

        // Setup BroadcastReceivers
        registerReceiver(iconReceiver,
                         new IntentFilter("com.brametor.android.INTENT_ICON_AVAILABLE"),
                         appType.getPermission(), null);        

        // Colours the cycle-end text once; showPlan later changes only its text and visibility.
        getSelectedTag();
    }

    /** Called when updates detail information for the plan currently being displayed. */
    @Override
    protected final void onAccountStateChanged() {
        // Obtain the service plan ID
        Bundle extras = getIntent().getExtras();
        // The record is re-read from the extras on every call, so each reload starts from the
        // launching intent's copy and then looks up the live one. The extras must hold this
        // record: the next lines call methods on it.
        planRecord = (ParcelablePlanInformationRecord) extras.getParcelable("PlanInformationRecord");

        // Load the latest plan data
        if (serviceManager != null) {
            // Without a bound service manager the intent's copy is shown as is.
            refreshPlanRecord(serviceManager.getPlanInformationRecordsForType(planRecord.getPlanType()));
        }
        
        // Show the plan
        showPlan(planRecord);
        
        // History views stay static and get no live plan-info updates.
        if(!getIntent().getBooleanExtra("showHistory", false)) {
        	// Register to receive plan info updates
        	registerReceiver(planInfoReceiver, new IntentFilter("com.brametor.android.PLAN_INFO"), appType.getPermission(), null);
        }
    }
   
    /**
     * Overridden here to support live updates while the details view is displayed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Catalog updates are received only while the screen is in the foreground, paired with the
        // unregister in onPause; the following reload picks up any change made while paused.
        registerReceiver(catalogReceiver,
                         new IntentFilter("com.brametor.android.CATALOG"),
                         appType.getPermission(), null);  
        onAccountStateChanged();
    }
    
    /**
     * Overridden here to stop live updates while the details view is displayed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(catalogReceiver);
    }

    /** Selects the current plan in the display */
    public final void showPlan(ParcelablePlanInformationRecord planRecord)
    {
        if (planRecord != null)
        {              
            // Kept for findOffer, which looks up upsell offers by this SKU.
            servicePlanId = planRecord.getServicePlanId();
            planSku = planRecord.getSku();
            
            boolean showHistory = getIntent().getBooleanExtra("showHistory", false);
            
            boolean showBillingNow = false;
            View billingNowView = findViewById(IdRes.billing_now);
            if(billingNowView != null) {               
       
                // Example: a tracked suspension outside history mode shows the billing button,
                // while the same plan opened with showHistory=true hides it.
                showBillingNow = PlanUsageUtils.trackSuspension(planRecord) && !showHistory;
                if(showBillingNow) {
                    billingNowView.setVisibility(View.VISIBLE);
                } else {
                    billingNowView.setVisibility(View.GONE);
                }
            }
            
            // The status is skipped when the billing view exists but is hidden
            if((billingNowView == null || showBillingNow) && PlanUsageUtils.trackSuspension(planRecord)) {
                // Status is shown for a tracked suspension when there is no billing view, or when
                // the billing view is shown. It is only ever made visible here and never hidden,
                // so otherwise it keeps its layout visibility.
                TextView statusView = (TextView) findViewById(IdRes.plan_status);

                if (statusView != null) {
                    statusView.setVisibility(View.VISIBLE);
                }

            }
            
            // Update plan name view text
            if  (planNameView != null) {
                planNameView.setText(planRecord.getPlanName());
            }
            

            // onRefresh reads the planRecord field, not this parameter; in onAccountStateChanged
            // both are the same object.
            onRefresh();
            
            // Update plan background color
            View d = findViewById(IdRes.plan_background);
            planRecord.getPlanType();
            UiHelper.setDefaultBackground(d);
            
            boolean showExpireString = getIntent().getBooleanExtra("showExpireString", false);
            
            TableLayout usageTable = (TableLayout)findViewById(IdRes.usage_table);
            // Cleared first so a redraw on resume or a catalog broadcast does not append duplicate
            // rows.
            usageTable.removeAllViews();

            List<ParcelableSubscriberUsageRecord> usageRecords = planRecord.getSubscriberUsageRecords();
           
            // Records with a null or empty label get no row.
            for (ParcelableSubscriberUsageRecord usageRecord : usageRecords) {

                // only display if we have a label to show
                if (((usageRecord.getLabel() == null) || (usageRecord.getLabel().equals(""))) == false) {

                    TableRow tableRow = new TableRow(this);

                    // Figure out if units and/or label should be displayed
                    boolean displayUnits = true;
                    String displayLabel = null;

                    // The display type sets units and label. SHOW_DATA_ONLY keeps units with no
                    // label, SHOW_LABEL_ONLY drops units and adds the billing-cycle label,
                    // SHOW_TIME_ONLY drops both, and any other type keeps units with the label. A
                    // null type keeps units with no label. The label is also null while
                    // serviceManager is unbound.
                    UsageDisplayType usageDisplayType = planRecord.getUsageDisplayType();
                    if(usageDisplayType != null) {
                       
                        switch(usageDisplayType) {
                        case SHOW_DATA_ONLY:
                            break;
                        case SHOW_LABEL_ONLY:
                            displayUnits = false;
                            displayLabel = serviceManager == null ? null : PlanUsageUtils.describeBillingCycle(this, serviceManager.getSystemTime(), planRecord);
                            break;
                        case SHOW_TIME_ONLY:
                            displayUnits = false;
                            break;
                        default:
                            displayLabel = serviceManager == null ? null : PlanUsageUtils.describeBillingCycle(this, serviceManager.getSystemTime(), planRecord);
                            break;
                        }
                    } else {
                        displayLabel = null;
                    }

                    boolean showHistory2 = getIntent().getBooleanExtra("showHistory", false);

                    LinearLayout usageLayout = new LinearLayout(this);
                    usageLayout.setOrientation(LinearLayout.VERTICAL);
                    usageLayout.setBackgroundResource(CoreDrawables.usage_background);
                    usageLayout.setBackgroundColor(getResources().getColor(ColorRes.usage_background));

                    tableRow.addView(usageLayout);
                    if (serviceManager != null) {
                        // Without a bound service manager the row is added but left empty.
                        PlanUsageUtils.populateUsageLayout(this, serviceManager.getSystemTime(), usageLayout, usageRecord, planRecord, displayUnits, !showHistory2, false, UsageDisplayRecord.PlanUsageDisplayType.SHOW_EFFECTIVE_SUBSCRIBER_USAGE);
                    }

                    // Cache a reference to the billing cycle end text view
                    TextView cycleEndTextView = (TextView) findViewById(IdRes.cycle_end_text);                    

                    if (cycleEndTextView != null) {

                        String statusString = UiHelper.getPlanStatusText(this, planRecord);

                        // Status text wins when showExpireString is set and a status exists; this
                        // branch leaves visibility unchanged. Otherwise the billing-cycle label is
                        // formatted into cycle_end_format and shown. With neither, the view is
                        // hidden.
                        if(showExpireString && statusString != null) {
                            cycleEndTextView.setText(statusString);
                        }                              
                        else if (displayLabel != null) {
                            cycleEndTextView.setText(String.format(getResources().getString(StringRes.cycle_end_format), displayLabel));                           
                            cycleEndTextView.setVisibility(View.VISIBLE);
                        }
                        else  {
                            cycleEndTextView.setVisibility(View.GONE);
                        }
                    }            

                    TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 10 pixels below each row separate consecutive usage rows.
                    tlp.setMargins(0, 0, 0, 10);
                    usageTable.addView(tableRow, tlp);
                }

            }  
            
        }
    }

    /**
     * Update the plan record used to back the activity screen
     * with current plan data. The plan data is compared by
     * ServicePlanId's
     * 
     * @param plans List of plan records, or null.
     */
    final void refreshPlanRecord(List<ParcelablePlanInformationRecord> plans)
    {
        // A null list keeps the current record. planRecord must already be set. The first plan
        // matching both the service plan id and the subscription id replaces it, so two
        // subscriptions to the same plan are kept apart.
        if (plans != null)
        {
            for (ParcelablePlanInformationRecord plan : plans)
            {
                if((plan.getServicePlanId() == planRecord.getServicePlanId()) && (plan.getServicePlanSubscriptionId() == planRecord.getServicePlanSubscriptionId())) {
                    planRecord = plan;
                    break;
                }
            }
        }
    }

    /** Receiver for icon intent */
    private BroadcastReceiver iconReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // A new icon only needs the image redrawn, not the whole plan.
            onRefresh();
        }            
    }; 
    
    /** Receiver for catalog intent */
    private BroadcastReceiver catalogReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // A catalog change reloads the record and redraws the whole screen.
            onAccountStateChanged();
        }            
    };    
    
    /** Updates the plan icon. */
    final void onRefresh()
    {
        // If the icon view, service manager or record is missing, the current image is left
        // untouched.
        if (planIcon != null && serviceManager != null && planRecord != null)
        {           
            Bitmap mBitmap = null;
                 
            byte [] arr = serviceManager.getImage(planRecord.getPlanIconHash());
          
            // The bytes are looked up by the plan's icon hash; missing bytes, or bytes
            // BitmapFactory cannot decode, fall back to the default plan icon.
            if (arr != null) {
                mBitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
            }
            if (mBitmap != null) {
                planIcon.setImageBitmap(mBitmap);
            }
            else {
                planIcon.setImageResource(CoreDrawables.default_plan_icon);
            }
        }
    }
  
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each unregister has its own try because unregistering a receiver that is not registered
        // throws. That is the case for planInfoReceiver in history mode and for catalogReceiver
        // after onPause; one failure must not skip the rest.
        try {
            unregisterReceiver(planInfoReceiver);            
        }
        catch(Exception e) {}
        
        try {
            unregisterReceiver(iconReceiver);            
        }
        catch(Exception e) {}

        try {
            unregisterReceiver(catalogReceiver);            
        }
        catch(Exception e) {}        
        
    }
    
    /**
     * Find an offer to upsell to for this plan
     */
    final ParcelableOffer findOffer() {
        

         // find upsell plan
        if((serviceManager != null) && (serviceManager.getCatalogFingerprint() != null)) {
            // Only used once a catalog fingerprint exists. A catalog offer for the plan's own SKU
            // wins. Otherwise the upsell list is scanned in order, and the first entry whose
            // source SKU equals planSku and whose target SKU has an offer is returned.
            ParcelableOffer upsellOffer = serviceManager.getCatalogOfferForSku(planSku);
            if(upsellOffer != null) {
                return upsellOffer;
            } else {
                List<ParcelableUpsellPlan> upsellPlans = serviceManager.getCatalogUpsells();
                for(ParcelableUpsellPlan u: upsellPlans) {
                    String sourceSku = u.getSourcePlanSku();
                    if((sourceSku != null) && sourceSku.equals(planSku)) {
                        // found one
                        ParcelableOffer offer = serviceManager.getCatalogOfferForSku(u.getTargetPlanSku());
                        if(offer != null) {
                            return offer;
                        }
                    }
                }            
            }
        }
        // Also reached when no catalog is loaded or no upsell target has an offer.
        return null;
    }
    
    /**
     * Sets an intent that is called when the upgrade button is clicked
     */
    protected View.OnClickListener purchaseClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // find upsell plan
            ParcelableOffer offer = findOffer();
            // With no offer found, the click does nothing.
            if(offer != null) {
                Intent confirmIntent = new Intent(DetailsActivity.this, ConfirmPurchaseActivity.class);
                confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The cast selects the Parcelable overload of putExtra, so ConfirmPurchaseActivity
                // can read the offer back under "offer".
                confirmIntent.putExtra("offer", (Parcelable)offer);
                startActivity(confirmIntent);
            }
        }
    };

    @Override
    public final void onToggleApplied() {
        // Parallel arrays: the colour at index i is applied to the view at index i.
        int [] viewResources = { ColorRes.details_toggle_background};
        int [] toggleIds = { IdRes.details_toggle};        
        applyBackgroundColors(viewResources, toggleIds);        
    }    

    /** Set the tag color
     * 
     */
    private void getSelectedTag() {
        // Only one id is listed, so only the cycle-end text gets the selected-tag colour; ids
        // missing from the layout are skipped.
        int [] selectedIds = {IdRes.cycle_end_text};
        
        for(int textId: selectedIds) {
            TextView tv = ((TextView)findViewById(textId));
            if(tv != null) {
                tv.setTextColor(getResources().getColor(ColorRes.selected_tag_text));               
            }
            
        }        
    }

}
