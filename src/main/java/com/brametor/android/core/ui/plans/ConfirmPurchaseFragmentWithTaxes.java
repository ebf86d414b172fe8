/*
 * Shows an order summary for a plan purchase: a name and price for each of the voice, messaging
 * and internet offers, plus fee, tax, surcharge and total rows, formatted in the currency code
 * passed to newInstance. onAttach first resolves the PlanDisplayData host from the activity or the
 * parent fragment. onCreateView then fills every row with the zero-initialised price fields,
 * overwrites them from the host's package when the purchase mode is CREATE_ACCOUNT, applies
 * optional colors and drawables from the CustomUI application, and hides the offer rows in any
 * other mode. setPurchaseMode only has an effect if it is called before the view is created.
 */
package com.brametor.android.core.ui.plans;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FixedFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.billing.JoinMode;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.List;

/**
 * Displays the bill data for a given service plan.
 */
public class ConfirmPurchaseFragmentWithTaxes extends FixedFragment {

    /** The parent that handles our requests */
    PlanDisplayData host;
    
    /** The main view of our fragment */
    View rootView;

	/**
	 * Application context, may be reloaded over life of fragment
	 * Not parceled
	 */
	CustomUI app = null;
	
	/** The text views to display the plan data */
	TextView voiceNameView;
	TextView voicePriceView;
	TextView messagingNameView;
	TextView messagingPriceView;
	TextView internetNameView;
	TextView internetPriceView;
	
	/**
	 * Filled from the BigDecimal fields below; fee and surcharge keep their zero start value
	 * unless something outside this class assigns them.
	 */
	TextView feeView;
	TextView taxView;
	TextView surchargeView;
	TextView totalView;
	
	/**
	 * Hidden together with the separator images at the end of onCreateView when the purchase mode
	 * is not CREATE_ACCOUNT.
	 */
	RelativeLayout voiceRow;
	RelativeLayout messagingRow;
	RelativeLayout internetRow;
	/**
	 * Despite their names, these hold the separator images found by the voice_separator,
	 * messaging_separator and internet_separator ids; the real icon views are looked up separately
	 * when drawables are applied.
	 */
	ImageView voiceIcon;
	ImageView messagingIcon;
	ImageView internetIcon;
	
	/** The prices shown in the view */
    BigDecimal voicePrice = BigDecimal.ZERO;
    BigDecimal messagingPrice = BigDecimal.ZERO;
    BigDecimal internetPrice = BigDecimal.ZERO;
    
    /**
     * totalPrice and tax are reassigned from host data in CREATE_ACCOUNT mode, while the per-offer
     * price fields only supply the zero prefill, because the offer prices go straight into the
     * views.
     */
    BigDecimal totalPrice = BigDecimal.ZERO;
    BigDecimal fee = BigDecimal.ZERO;
    BigDecimal tax = BigDecimal.ZERO;
    BigDecimal surcharge = BigDecimal.ZERO;
    
    /**
     * Set directly by newInstance and read again from the arguments in onCreateView, so it
     * survives the fragment being recreated from its arguments.
     */
    String currencyCode;
    
    /**
     * Not stored in the arguments, so a recreated fragment falls back to CREATE_ACCOUNT unless
     * setPurchaseMode is called again before onCreateView.
     */
    private JoinMode purchaseMode = JoinMode.CREATE_ACCOUNT;

    /**
     * Creates a new instance of the ConfirmPurchaseFragmentWithTaxes.
     * 
     * @param currencyCode The currency code to be used to display the bill
     *          data
     * @param chargesAndTaxes Ignored; all charges are always displayed
     * @return The fragment ready to attach to an activity
     */
    public static ConfirmPurchaseFragmentWithTaxes newInstance(String currencyCode, boolean chargesAndTaxes) {
        ConfirmPurchaseFragmentWithTaxes plansListFragment = new ConfirmPurchaseFragmentWithTaxes();
        plansListFragment.currencyCode = currencyCode;
        
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreateView.
        bundle.putString("SUMMARY_CURRENCY_CODE", currencyCode);
        // Stored as true whatever chargesAndTaxes is; this class never reads it back.
        bundle.putBoolean("DISPLAY_ALL", true);
        plansListFragment.setArguments(bundle);
        
        return plansListFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires the application object to be a CustomUI, otherwise the cast throws; the app is
		// used only for the optional theming further down.
		app = (CustomUI) getActivity().getApplicationContext();
		
        // Reading the code from the arguments, not trusting the field, restores it after the
        // framework recreates the fragment.
        currencyCode = getArguments().getString("SUMMARY_CURRENCY_CODE");
        
    	/** Load the new view and initialize it */
        rootView = inflater.inflate(LayoutRes.confirm_purchase_with_taxes, null);
        // Each price and total view is null-checked before prefilling, so a layout without one of
        // them still inflates.
        voicePriceView = (TextView)rootView.findViewById(IdRes.voice_price);
        voiceNameView = (TextView)rootView.findViewById(IdRes.voice_name);
        messagingPriceView = (TextView)rootView.findViewById(IdRes.messaging_price);
        messagingNameView = (TextView)rootView.findViewById(IdRes.messaging_name);
        internetPriceView = (TextView)rootView.findViewById(IdRes.internet_price);
        internetNameView = (TextView)rootView.findViewById(IdRes.internet_name);
        
        feeView = (TextView)rootView.findViewById(IdRes.fee_value);
        taxView = (TextView)rootView.findViewById(IdRes.tax_value);
        surchargeView = (TextView)rootView.findViewById(IdRes.surcharge_value);
        totalView = (TextView)rootView.findViewById(IdRes.total_value);
        
        // Prefilling with the current field values (zero by default) keeps a formatted amount in
        // every row even when the host provides no data.
        if (voicePriceView != null) {
            voicePriceView.setText(UiHelper.formatCurrency(voicePrice, currencyCode));
        }
        if (messagingPriceView != null) {
            messagingPriceView.setText(UiHelper.formatCurrency(messagingPrice, currencyCode));
        }
        if (internetPriceView != null) {
            internetPriceView.setText(UiHelper.formatCurrency(internetPrice, currencyCode));
        }
        if (feeView != null) {
            feeView.setText(UiHelper.formatCurrency(fee, currencyCode));
        }
        if (taxView != null) {
            taxView.setText(UiHelper.formatCurrency(tax, currencyCode));
        }
        if (surchargeView != null) {
            surchargeView.setText(UiHelper.formatCurrency(surcharge, currencyCode));
        }
        if (totalView != null) {
            totalView.setText(UiHelper.formatCurrency(totalPrice, currencyCode));
        }
        
        voiceRow = (RelativeLayout)rootView.findViewById(IdRes.voice_row);
        messagingRow = (RelativeLayout)rootView.findViewById(IdRes.messaging_row);
        internetRow = (RelativeLayout)rootView.findViewById(IdRes.internet_row);
        
        voiceIcon = (ImageView)rootView.findViewById(IdRes.voice_separator);
        messagingIcon = (ImageView)rootView.findViewById(IdRes.messaging_separator);
        internetIcon = (ImageView)rootView.findViewById(IdRes.internet_separator);
        
        // Set the proper labels for the order summary
        if (purchaseMode == JoinMode.CREATE_ACCOUNT) {
	        // Without a host every row keeps its prefilled zero amount and the default names from
	        // the layout.
	        if ((null != host)) {
	            ParcelableBasePlanPackage basePlanPackage = host.getPlanPackage();
	    		Context context = host.getContext();
	        	
	            if ((null != context) && (null != basePlanPackage)) {
	                // Voice plan name
	                ParcelableOffer voiceOffer = basePlanPackage.getVoiceOffer();
	                if (null != voiceOffer) {
	                	String name = null;
	                	// An offer with a null or empty name falls back to the first usage text
	                	// for that offer, so this relies on getPlanUsageTexts returning at least
	                	// one entry.
	                	if ((null == voiceOffer.getName()) || (voiceOffer.getName().equals(""))) {
		                	List<String> displayNames = UiHelper.getPlanUsageTexts(context, voiceOffer);
		                	name = displayNames.get(0);
	                	} else {
	                		name = voiceOffer.getName();
	                	}
	                    voiceNameView.setText(name);
	                    // The offer's display price replaces the zero prefill in this row.
	                    voicePriceView.setText(UiHelper.formatCurrency(voiceOffer.getDisplayPriceNumeric(), currencyCode));
	                }
	                
	                // Messaging plan name
	                ParcelableOffer messagingOffer = basePlanPackage.getMessagingOffer();
	                if (null != messagingOffer) {
	                	String name = null;
	                	if ((null == messagingOffer.getName()) || (messagingOffer.getName().equals(""))) {
		                	List<String> displayNames = UiHelper.getPlanUsageTexts(context, messagingOffer);
		                	name = displayNames.get(0);
	                	} else {
	                		name = messagingOffer.getName();
	                	}
	                    messagingNameView.setText(name);
	                    messagingPriceView.setText(UiHelper.formatCurrency(messagingOffer.getDisplayPriceNumeric(), currencyCode));
	                }
	                
	                // Internet plan name
	                ParcelableOffer internetOffer = basePlanPackage.getInternetOffer();
	                if (null != internetOffer) {
	                	String name = null;
	                	if ((null == internetOffer.getName()) || (internetOffer.getName().equals(""))) {
		                	List<String> displayNames = UiHelper.getPlanUsageTexts(context, internetOffer);
		                	name = displayNames.get(0);
	                	} else {
	                		name = internetOffer.getName();
	                	}
	                    internetNameView.setText(name);
	                    internetPriceView.setText(UiHelper.formatCurrency(internetOffer.getDisplayPriceNumeric(), currencyCode));
	                }
	            }
	        	
	        	// The host's plan price is what the tax row shows in this mode.
	        	BigDecimal totalTaxes = host.getPlanPrice();
	        	
	            // The tax is shown and stored only when the host has a context; otherwise tax
	            // stays at its previous value.
	            if (null != host.getContext()) {
	                // Set the tax data
	            	if (null != taxView) {
	                    taxView.setText(UiHelper.formatCurrency(totalTaxes, currencyCode));
	                    UiHelper.fadeView(taxView, 500);
	            	}
	            	
	            	tax = totalTaxes;
	            }
	
	            // Total is the package price plus the host's plan price. For example, a package at
	            // 40.00 and a plan price of 3.20 give a total of 43.20, and the tax row shows
	            // 3.20.
	            totalPrice = host.getPlanPackage().getPriceNumeric();
	            totalPrice = totalPrice.add(host.getPlanPrice());
	            if (totalView != null) {
	            	totalView.setText(UiHelper.formatCurrency(totalPrice, currencyCode));
	            }
	        }
        } else {
        	// Other purchase modes
        	
            if (totalView != null) {
            	// In other modes, the total and tax rows both show the host's plan price, and the
            	// totalPrice and tax fields are left unchanged.
            	totalView.setText(UiHelper.formatCurrency(host.getPlanPrice(), currencyCode));
            }
            if (taxView != null) {
            	taxView.setText(UiHelper.formatCurrency(host.getPlanPrice(), currencyCode));
            }
        }
        
        // All theming below is looked up under this container, so views outside it keep their
        // layout styling.
        View confirmSummary = rootView.findViewById(IdRes.confirm_summary);
        
        if ((null != app) && (null != confirmSummary)) {
	        // The header background changes only when the application defines this color.
	        if (app.hasColor(ColorRes.summary_header_background)) {
	        	View tempView = confirmSummary.findViewById(IdRes.summary_header);
	        	if (null != tempView) {
	            	tempView.setBackgroundColor(app.getColorResource(ColorRes.summary_header_background));
	        	}        	
	        }
        }
        
        if ((null != app) && (null != confirmSummary)) {
            // Build the list of color resource ids
            int[] colorRes = {
            		ColorRes.summary_text, ColorRes.summary_text, ColorRes.summary_text,
            		ColorRes.summary_text, ColorRes.summary_text, ColorRes.summary_text,
            		ColorRes.summary_text, ColorRes.summary_text, ColorRes.summary_text,
            		ColorRes.summary_text, ColorRes.summary_text, ColorRes.summary_text,
            		ColorRes.summary_text
                };            
            
            // Build the list of id's to update            
            int[] ids = {
            	IdRes.voice_name, IdRes.voice_price,
            	IdRes.messaging_name, IdRes.messaging_price,
            	IdRes.internet_name, IdRes.internet_price,
            	IdRes.fee_value, IdRes.fee_label,
            	IdRes.tax_value, IdRes.tax_label,
            	IdRes.surcharge_value, IdRes.surcharge_label,
            	IdRes.total_label
            };
            
            // colorRes and ids are parallel arrays of 13 entries each, paired by index, so adding
            // an id also needs a color entry at the same position.
            for (int i=0; i<ids.length; i++) {
            	if (app.hasColor(colorRes[i])) {
            		// Each id must refer to a TextView, or this cast throws.
            		TextView tempView = (TextView)confirmSummary.findViewById(ids[i]);
            		if (null != tempView) {
            			tempView.setTextColor(app.getColorResource(colorRes[i]));
            		}
            	}
            }
        }
        
        if ((null != app) && (null != confirmSummary)) {
            // Build the list of color resource ids
            int[] colorRes = {
            		ColorRes.summary_separator, ColorRes.summary_separator, ColorRes.summary_separator,
            		ColorRes.summary_separator
                };            
            
            // Build the list of id's to update            
            int[] ids = {
            	IdRes.voice_separator, IdRes.messaging_separator,
            	IdRes.internet_separator, IdRes.total_separator
            };
            
            // This also colors total_separator, which is not kept in a field.
            for (int i=0; i<ids.length; i++) {
            	if (app.hasColor(colorRes[i])) {
	            	ImageView tempView = (ImageView)confirmSummary.findViewById(ids[i]);
	            	if (null != tempView) {
	            		tempView.setBackgroundColor(app.getColorResource(colorRes[i]));
	            	}
            	}
            }
        }
        
        if ((null != app) && (null != confirmSummary)) {
            // Build the list of drawable resource ids
            int[] drawableRes = {
            		CoreDrawables.ic_voice, CoreDrawables.ic_messaging, CoreDrawables.ic_internet
                };            
            
            // Build the list of id's to update            
            int[] ids = {IdRes.voice_icon, IdRes.messaging_icon, IdRes.internet_icon};
            
            // Each icon keeps its layout drawable unless the application supplies a replacement.
            for (int i=0; i<ids.length; i++) {
            	if (app.hasDrawable(drawableRes[i])) {
	            	ImageView tempView = (ImageView)confirmSummary.findViewById(ids[i]);
	            	if (null != tempView) {
	            		tempView.setBackgroundDrawable(app.getDrawableResource(drawableRes[i]));
	            	}
            	}
            }
        }
        
        // Runs after the theming, so only the visibility of the offer rows and separators changes;
        // the fee, tax, surcharge and total rows stay visible.
        if (purchaseMode != JoinMode.CREATE_ACCOUNT) {
        	voiceRow.setVisibility(View.GONE);
        	messagingRow.setVisibility(View.GONE);
        	internetRow.setVisibility(View.GONE);
        	
        	voiceIcon.setVisibility(View.GONE);
        	messagingIcon.setVisibility(View.GONE);
        	internetIcon.setVisibility(View.GONE);
        }

        return rootView;
    }
    
    @Override
    public void onAttach(Activity activity) {
        // The host must be resolved here, because onCreateView reads it right after attachment.
        super.onAttach(activity);
        try {
            // The activity is tried first, and the parent fragment only if the activity does not
            // implement PlanDisplayData.
            host = (PlanDisplayData)activity;
        } 
        
        /** If that fails, we assume the parent fragment implements the interface */
        catch (ClassCastException e1) {
            try {
                // When there is no parent fragment, getParentFragment returns null and casting
                // null does not throw, so host stays null and onCreateView skips the host-driven
                // values.
                host = (PlanDisplayData)this.getParentFragment();
            }
            catch (ClassCastException e2) {
                // Thrown only when the parent fragment exists but does not implement
                // PlanDisplayData.
                throw new ClassCastException(activity.toString()
                        + " must implement" + PlanDisplayData.class.getName());
                
            }
        }
    }
    
    /**
     * Must be called before the view is created, because purchaseMode is read only in
     * onCreateView.
     */
    public final void setPurchaseMode(JoinMode purchaseMode) {
    	this.purchaseMode = purchaseMode;
    }
}
