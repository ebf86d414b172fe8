/*
 * Shows the details of one plan record passed in the launching intent: its name, status, icon and
 * billing length, plus a sectioned list with a usage section and a plan-info section. onCreate
 * reads the record and builds the views and adapters, and each onResume calls
 * onAccountStateChanged to fill them from that record. A broadcast announcing a newly available
 * icon reloads the icon from the image cache. Click listeners open the purchase-confirmation
 * screen for a catalog offer found by findOffer, or the plan-change screen. Numbered dialogs ask
 * the user to cancel or renew a recurring add-on, send the change with a fresh transaction id, and
 * then show a progress dialog.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePlanInformationRecord;
import com.brametor.android.api.ParcelableRecurringAddonChangeStatus;
import com.brametor.android.api.ParcelableUpsellPlan;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.catalog.ConfirmPurchaseActivity;
import com.brametor.android.core.ui.plans.ExpirationDisplayMode;
import com.brametor.android.core.ui.plans.PlanInfoAdapter;
import com.brametor.android.core.ui.plans.PlansChangeActivity;
import com.brametor.android.core.ui.plans.PlanSubscriberUsageAdapter;
import com.brametor.android.core.ui.views.SimpleSectionAdapter;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;

public class PlanHistoryDetailActivity extends ItsOnActivity {

	
	static final Logger log = LoggerFactory.getLogger(PlanHistoryDetailActivity.class);
	
	/**
	 * Stays null unless the intent extras carry "PlanInformationRecord"; onAccountStateChanged,
	 * loadPlanIcon and the buy listener each check it before use.
	 */
	ParcelablePlanInformationRecord plan = null;
	TextView planNameView = null;
    TextView planStatusView = null;
	ImageView planIconView = null;
	ViewGroup container = null;
	
	// for reccuring addons
	ParcelablePlanInformationRecord addonPlan;
	/**
	 * Record shown and changed by the two renew dialogs; the add-on dialogs use addonPlan the same
	 * way.
	 */
	ParcelablePlanInformationRecord renewPlan;
	/**
	 * Replaced by a new random UUID string each time a cancel or renew is confirmed, and sent with
	 * that change request.
	 */
	String transactionId;
	/**
	 * Built by onCreateDialog for DIALOG_PROGRESS, which is shown right after a change request is
	 * sent.
	 */
	ProgressDialog progressDialog;
	/**
	 * Read from serviceManager in onCreate and used by createPlanView to format prices, so dialogs
	 * must be built after onCreate.
	 */
	String currencyCode;
	
	/**
	 * Copied from the plan record on each onAccountStateChanged call.
	 */
	long servicePlanId;

	/**
	 * Registered in onCreate and unregistered in onDestroy; each broadcast re-reads the cache, so
	 * an icon that arrives after the screen opened replaces the default one.
	 */
	private BroadcastReceiver iconReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			loadPlanIcon();
		}
	};   

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below, or those calls return null.
		setContentView(LayoutRes.plan_history_detail);

		ActionBar bar = (ActionBar) findViewById(IdRes.action_bar);
		setupActionBar(bar);
		bar.setTitle(StringRes.plan_details_title);

		this.planNameView = (TextView) findViewById(IdRes.plan_name);
		this.planStatusView = (TextView) findViewById(IdRes.plan_status);
		this.planIconView = (ImageView) findViewById(IdRes.plan_icon);
		View layout = findViewById(IdRes.plan_extra_section);
        layout.setVisibility(View.GONE);
		
		// Sections are listed in the order they are added: usage first, then plan info.
		sectionAdapter = new SimpleSectionAdapter(this);
		ListView v = (ListView) findViewById(IdRes.plan_detail_list);
		v.setAdapter(sectionAdapter);

		final Bundle extras = getIntent().getExtras();
		if (extras.containsKey("PlanInformationRecord")) {
			plan = extras.getParcelable("PlanInformationRecord");
			extras.clear();
		}
		
		// The "showExpireString" extra picks the display mode: true shows the expiration, while
		// false or a missing extra shows elapsed time.
		subscriberUsageAdapter = new PlanSubscriberUsageAdapter(this, 
				getIntent().getBooleanExtra("showExpireString", false) ?
						ExpirationDisplayMode.SHOW_EXPIRATION : ExpirationDisplayMode.SHOW_ELAPSED, 
				serviceManager);
		sectionAdapter.addSection(getString(StringRes.usage_section_title), subscriberUsageAdapter);
		
	    planInfoAdapter = new PlanInfoAdapter(this);
	    sectionAdapter.addSection(getString(StringRes.plan_info_section_title), planInfoAdapter);
	   	
		currencyCode = serviceManager.getCurrencyCode();
		
		// The permission from appType restricts which senders can deliver this broadcast to the
		// receiver.
		registerReceiver(iconReceiver, new IntentFilter("com.brametor.android.INTENT_ICON_AVAILABLE"),
				appType.getPermission(), null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refills every view from the plan record each time the screen returns to the foreground.
		onAccountStateChanged();
	}
	
    private SimpleSectionAdapter sectionAdapter = null;
    private PlanSubscriberUsageAdapter subscriberUsageAdapter;
    private PlanInfoAdapter planInfoAdapter;
	@Override
	public final void onAccountStateChanged() {
		if (plan != null) {
			servicePlanId = plan.getServicePlanId();
			
			if (planNameView != null) {
				planNameView.setText(plan.getPlanName());
			}
			if (planStatusView != null) {
			    planStatusView.setText(UiHelper.getPlanStatusText(this, plan));
		    }
			// Both adapters are cleared before the record is added, because this runs on every
			// resume and would otherwise add duplicate rows.
			planInfoAdapter.clear();
			planInfoAdapter.add(plan);
				
			loadPlanIcon();

				// Billing length is set only when the layout contains that view.
				final TextView tv = (TextView) findViewById(IdRes.billing_length);
				if (tv != null) {
					tv.setText(plan.getBillingLengthString());
				}
					
					
				final View v = findViewById(IdRes.plan_header); 
				plan.getPlanType();
				// The header always gets the default background, whatever the plan type.
				UiHelper.setDefaultBackground(v);
					
	
			subscriberUsageAdapter.clear();
			subscriberUsageAdapter.add(plan);
		}   	
	}
	
	/**
	 * Shows the cached plan icon, or the default icon when none is cached.
	 */
	final void loadPlanIcon() {
		ImageView v = planIconView;
		if ((v != null) && (serviceManager != null) && (plan != null)) {
			Bitmap bitmap = null;
			// The cache is keyed by the plan's icon hash; a missing entry, or bytes that
			// BitmapFactory cannot decode, leaves the bitmap null and selects the default icon.
			byte[] pngBytes = serviceManager.getImage(plan.getPlanIconHash());
			if (pngBytes != null) {
				bitmap = BitmapFactory.decodeByteArray(pngBytes, 0, pngBytes.length);
			}
			
			if (bitmap != null) {
				v.setImageBitmap(bitmap);
			} else {
				v.setImageResource(CoreDrawables.plan_icon_default);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered; any exception is dropped so
		// destruction still completes.
		try {
			unregisterReceiver(iconReceiver);
		} catch (Exception ignore) {
			// ignore
		}
	}
	
	protected View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a plan or an sku there is nothing to buy, so the click is ignored; the same
            // happens below when no offer is found.
            if (plan == null || plan.getSku() == null) {
            	return;
            }
            
            ParcelableOffer off = findOffer(plan.getSku());
    
            if (off != null) {
    			final Intent intent = new Intent(PlanHistoryDetailActivity.this, ConfirmPurchaseActivity.class);
    			// NEW_TASK starts the purchase screen in a new task rather than on top of this
    			// one.
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent.putExtra("offer", off);
    			startActivity(intent);
            }
        }
    };
    
	protected View.OnClickListener changePlanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
			final Intent intent = new Intent(PlanHistoryDetailActivity.this, PlansChangeActivity.class);
			startActivity(intent);
        }
    };
    
    /**
     * Returns the offer for an sku, or else the offer for the target of an upsell plan
     * whose source is that sku; null if there is none.
     */
	final ParcelableOffer findOffer(String sku) {
	    ParcelableOffer off = null;
	    // Returns null without any catalog lookup when the service manager is missing or the
	    // catalog fingerprint is null.
	    if (serviceManager == null || serviceManager.getCatalogFingerprint() == null) {
	    	return off;
	    }

	    off = serviceManager.getCatalogOfferForSku(sku);
	    if (off == null) {
	        // get a list of all upsell plans
	        List<ParcelableUpsellPlan> upsellPlans = serviceManager.getCatalogUpsells();
	        // The first upsell in list order whose source sku matches and whose target has an
	        // offer wins. For example, with upsells A→B (no offer for B) and A→C (offer found),
	        // findOffer("A") returns C's offer.
	        for (ParcelableUpsellPlan upsell: upsellPlans) {
	            String forSku = upsell.getSourcePlanSku();
	            if ((forSku != null) && forSku.equals(sku)) {
	            	off = serviceManager.getCatalogOfferForSku(upsell.getTargetPlanSku());
	            	if (off != null) {
	            		break;
	            	}
	            }
	        }
	    }

	    return off;
	}    

	/**
	 * Dialog ids for showDialog; each id selects one case in onCreateDialog.
	 */
	private static final int DIALOG_RECURRING_ADDON_CANCEL = 1;
	private static final int DIALOG_RECURRING_ADDON_RENEW = 3;
	
	private static final int DIALOG_RECURRING_ADDON_CANCEL_CONFIRM = 2;
	private static final int DIALOG_RECURRING_ADDON_RENEW_CANCEL = 4;
	private static final int DIALOG_RECURRING_ADDON_TO_END_OF_CYCLE_INFO = 5;

	private static final int DIALOG_PROGRESS = 6;
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // A final copy of the dialog lets the anonymous listeners below dismiss the dialog that
        // contains them.
        final Dialog diag;
        switch(id) {
        case DIALOG_PROGRESS:
        	{
	        	progressDialog = new ProgressDialog(this);
	            progressDialog.setIcon(CoreDrawables.progress_icon);
	            progressDialog.setCancelable(true);
	            progressDialog.setMessage(getString(StringRes.addon_change_progress));
	            progressDialog.setTitle(StringRes.progress_title);
	
	            dialog = progressDialog;
	            break;
            }
        case DIALOG_RECURRING_ADDON_CANCEL:
        	{
        	    diag = dialog = new Dialog(this);
        	    dialog.setTitle(StringRes.addon_cancel_title);
        	    dialog.setContentView(createPlanView(addonPlan, getString(StringRes.addon_cancel_prompt), new OnClickListener() {

        	        @Override
        	        public void onClick(View v) {
        	        	// Confirming sends the cancel with a new transaction id, closes the
        	        	// prompt, and then shows the progress dialog.
        	        	transactionId = UUID.randomUUID().toString();
						serviceManager.changeRecurringAddon(addonPlan.getServicePlanSubscriptionId(),
								addonPlan.getSku(), transactionId, ParcelableRecurringAddonChangeStatus.Operation.CANCEL.name());
        	        	diag.dismiss();
        	        	showDialog(DIALOG_PROGRESS);
        	        }
        	    }, new OnClickListener() {
					@Override
					public void onClick(final View v) {
						diag.dismiss();
					}
        	    }, true));
            }
            break;
        case DIALOG_RECURRING_ADDON_CANCEL_CONFIRM:
        	{
        		diag = dialog = new Dialog(this);
        		dialog.setTitle(StringRes.addon_cancel_title);
        		// The notice has a single button: a null lower listener and showAction false hide
        		// the cancel button, and button_ok relabels the action button.
        		dialog.setContentView(createPlanView(addonPlan, getString(StringRes.addon_cancel_done), new OnClickListener() {
        			@Override
        			public void onClick(final View v) {
        				diag.dismiss();
        			}
				}, null, false, 0, StringRes.button_ok));
        	}
        	break;
        	
        	case DIALOG_RECURRING_ADDON_RENEW:
        		{
        		diag = dialog = new Dialog(this);
        		dialog.setTitle(StringRes.addon_renew_title);
        		dialog.setContentView(createPlanView(renewPlan, getString(StringRes.addon_renew_prompt), new OnClickListener() {

    				@Override
    				public void onClick(View v) {
    		        	// Same flow as the cancel prompt above, but sends a RENEW operation for
    		        	// renewPlan.
    		        	transactionId = UUID.randomUUID().toString();
    					serviceManager.changeRecurringAddon(renewPlan.getServicePlanSubscriptionId(),
    							renewPlan.getSku(), transactionId, ParcelableRecurringAddonChangeStatus.Operation.RENEW.name());
    		        	diag.dismiss();
    		        	showDialog(DIALOG_PROGRESS);
    				}
    			}, new OnClickListener() {
    				@Override
    				public void onClick(final View v) {
    					diag.dismiss();
    				}
        		}, true));
        	}
        	break;
        	
        	case DIALOG_RECURRING_ADDON_RENEW_CANCEL:
        		{
        			diag = dialog = new Dialog(this);
        			dialog.setTitle(StringRes.addon_renew_title);
        			// A one-button notice that follows a renewal, built like the cancel notice.
        			dialog.setContentView(createPlanView(renewPlan, getString(StringRes.addon_renew_done), new OnClickListener() {
        				@Override
        				public void onClick(final View v) {
        					diag.dismiss();
        				}
				}, null, false, 0, StringRes.button_ok));
			}
			break;

        	case DIALOG_RECURRING_ADDON_TO_END_OF_CYCLE_INFO:
        	{
        		// Remaining cycles are mandatory cycles minus the current billing period; for
        		// example, 12 − 4 = 8 is formatted into the message.
        		int numToCancel = addonPlan.getNumMandatoryCycles() - addonPlan.getBillingPeriod();
        		String description = String.format(getString(StringRes.addon_remaining_cycles), numToCancel);
        		dialog = DialogHelper.createOkDialog(this, getString(StringRes.addon_cancel_info_title),
        				description, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								dialog.dismiss();
							}
						});
               break;
            }
        }
        
        return dialog;
    }
    
    /**
     * Forwards true for showAction and zeros for both drawables, so both buttons always show with
     * their layout labels.
     */
    private View createPlanView(ParcelablePlanInformationRecord p, String prompt,
            OnClickListener upperClick, OnClickListener lowerClick, boolean showAction) {
    	return createPlanView(p, prompt, upperClick, lowerClick, true, 0, 0);
    }
    
    /**
     * Inflates the shared plan-change dialog layout; upperClick drives the action button and
     * lowerClick the cancel button. A nonzero buttonDrawable is used as a string resource for the
     * action button's label, and showAction false hides the cancel button.
     */
    private View createPlanView(ParcelablePlanInformationRecord p, String prompt,
            OnClickListener upperClick, OnClickListener lowerClick, boolean showAction, int promptDrawable, int buttonDrawable) {
        final View detailView = getLayoutInflater().inflate(LayoutRes.plan_change_dialog, null);
        final Button action = (Button) detailView.findViewById(IdRes.actionButton);
        final Button newCancel = (Button) detailView.findViewById(IdRes.cancelButton);
        
        action.setOnClickListener(upperClick);
        newCancel.setOnClickListener(lowerClick);
        
        if (buttonDrawable != 0) {
        	action.setText(buttonDrawable);
        }

        if (!showAction) {
        	newCancel.setVisibility(View.GONE);
        }

        final TextView newPlanName = (TextView) detailView.findViewById(IdRes.dialog_plan_name);
        final TextView newPlanPrice = (TextView) detailView.findViewById(IdRes.dialog_plan_price);
        final ImageView newPlanIcon = (ImageView) detailView.findViewById(IdRes.dialog_plan_icon);

        newPlanName.setText(p.getPlanName());
        // The price is formatted with the currency code read in onCreate.
        newPlanPrice.setText(UiHelper.formatCurrency(
                p.getDisplayPriceNumeric(), currencyCode));
        // Loads the plan icon from the image cache, falling back to the small default icon.
        UiHelper.setImageFromCache(serviceManager, newPlanIcon,
                p.getPlanIconHash(), CoreDrawables.plan_icon_small_default);
        TextView promptView = (TextView) detailView.findViewById(IdRes.dialog_prompt);
        promptView.setText(prompt);
        return detailView;
    }
}
