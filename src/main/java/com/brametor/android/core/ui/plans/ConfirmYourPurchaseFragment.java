package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableBasePlanPackage;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the differences between an old and a new plan package before
 * the purchase is confirmed.
 */
public class ConfirmYourPurchaseFragment extends ItsOnFragment {

	private static final Logger LOG = LoggerFactory.getLogger(ConfirmYourPurchaseFragment.class);
	
	/**
	 * Application context, may be reloaded over life of fragment
	 * Not parceled
	 */
	private Context appContext;
	
	/** The fragment's root view */
	private View rootView;
	
	private LinearLayout voiceRow;
	private LinearLayout messagingRow;
	private LinearLayout internetRow;
	
	private TextView voiceNameView;
	private TextView messagingNameView;
	private TextView internetNameView;
	
	private TextView voiceDeltaView;
	private TextView messagingDeltaView;
	private TextView internetDeltaView;
	private TextView totalDeltaView;
	
	private TextView messagingTotalView;
	private TextView voiceTotalView;
	private TextView internetTotalView;
	
	private ImageView voiceIcon;
	private ImageView messagingIcon;
	private ImageView internetIcon;
	
	/** The currency code to use when displaying prices */
	private String currencyCode;

	private BigDecimal totalDifference;
	
	// Old base plan
	ParcelableBasePlanPackage oldPackage;
	
	// New base plan
	ParcelableBasePlanPackage newPackage;
	
	// Flag to indicate if the delta is shown even when it is 
	// unchanged
	private boolean displayUnchanged;
	
	/**
	 * Only the currency code goes into the arguments. Until setPackages supplies both packages,
	 * reloadContent shows nothing.
	 */
	public static ConfirmYourPurchaseFragment newInstance(String currencyCode) {
		ConfirmYourPurchaseFragment plansListFragment = new ConfirmYourPurchaseFragment();
		
		Bundle bundle = new Bundle();
        bundle.putString("SUMMARY_CURRENCY_CODE", currencyCode);
        plansListFragment.setArguments(bundle);
		
		return plansListFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.confirm_your_purchase, null);
		return rootView;
	}
	
    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	appContext = (Context) getActivity().getApplicationContext();
    	
    	// Load view references
    	voiceRow = (LinearLayout)rootView.findViewById(IdRes.delta_voice_row);
    	messagingRow = (LinearLayout)rootView.findViewById(IdRes.delta_messaging_row);
    	internetRow = (LinearLayout)rootView.findViewById(IdRes.delta_internet_row);
    	
    	voiceIcon = (ImageView)rootView.findViewById(IdRes.delta_voice_icon);
    	messagingIcon = (ImageView)rootView.findViewById(IdRes.delta_messaging_icon);
    	internetIcon = (ImageView)rootView.findViewById(IdRes.delta_internet_icon);
    	
    	voiceNameView = (TextView)rootView.findViewById(IdRes.delta_voice_name);
    	messagingNameView = (TextView)rootView.findViewById(IdRes.delta_messaging_name);
    	internetNameView = (TextView)rootView.findViewById(IdRes.delta_internet_name);
    
    	voiceDeltaView = (TextView)rootView.findViewById(IdRes.delta_voice_price);
    	messagingDeltaView = (TextView)rootView.findViewById(IdRes.delta_messaging_price);
    	internetDeltaView = (TextView)rootView.findViewById(IdRes.delta_internet_price);
    	totalDeltaView = (TextView)rootView.findViewById(IdRes.delta_total_price);
    	
    	voiceTotalView = (TextView)rootView.findViewById(IdRes.delta_voice_old_name);
    	messagingTotalView = (TextView)rootView.findViewById(IdRes.delta_messaging_old_name);
    	internetTotalView = (TextView)rootView.findViewById(IdRes.delta_internet_old_name);
    	
    	// Set default icons
    	voiceIcon.setImageResource(CoreDrawables.ic_voice);
    	messagingIcon.setImageResource(CoreDrawables.ic_messaging);
    	internetIcon.setImageResource(CoreDrawables.ic_internet);
    	
        // Set the proper colors for portions of the summary
    	int[] normalTextViewRes = {IdRes.delta_voice_name, IdRes.delta_messaging_name, IdRes.delta_internet_name, IdRes.delta_voice_price, IdRes.delta_messaging_price, IdRes.delta_internet_price};
    	// Each id array pairs by index with its color array. The total label and price use
    	// delta_total_text, and the three old-name views use delta_old_name_text.
    	int[] headerTextViewRes = {IdRes.delta_total_label, IdRes.delta_total_price, IdRes.delta_messaging_old_name, IdRes.delta_internet_old_name, IdRes.delta_voice_old_name};
    	int[] normalTextViewColor = {
    			ColorRes.delta_text,
    			ColorRes.delta_text,
    			ColorRes.delta_text,
    			ColorRes.delta_text,
    			ColorRes.delta_text,
    			ColorRes.delta_text,
    		};
    	int[] headerTextViewColor = {
    			ColorRes.delta_total_text, ColorRes.delta_total_text, ColorRes.delta_old_name_text, ColorRes.delta_old_name_text, ColorRes.delta_old_name_text};
    	
    	for (int i=0; i<normalTextViewRes.length; i++) {
        	TextView tempView = (TextView)rootView.findViewById(normalTextViewRes[i]);
        	
        	if (null != tempView) {
        		tempView.setTextColor(rootView.getResources().getColor(normalTextViewColor[i]));
        	}
    	}
    	
    	for (int i=0; i<headerTextViewRes.length; i++) {
        	TextView tempView = (TextView)rootView.findViewById(headerTextViewRes[i]);
        	
        	if (null != tempView) {
        		tempView.setTextColor(rootView.getResources().getColor(headerTextViewColor[i]));
        	}
    	}
    	
    	// Get summary data for this view
		Bundle extras = getArguments();
	
		currencyCode = extras.getString("SUMMARY_CURRENCY_CODE");
	   	// A missing key reads as false, so unchanged offers are hidden unless the flag was stored.
	   	displayUnchanged = extras.getBoolean("SUMMARY_DISPLAY_UNCHANGED");

		// The old and new packages to compare
	    oldPackage = (ParcelableBasePlanPackage)extras.getParcelable("SUMMARY_OLD_PACKAGE");
	    newPackage = (ParcelableBasePlanPackage)extras.getParcelable("SUMMARY_NEW_PACKAGE");
	    
	    // Reset to zero before reloadContent, because showOfferDelta adds each offer's difference
	    // into this sum.
	    totalDifference = new BigDecimal(0);

	    reloadContent();
    }
    
    /**
     * Shows the delta old and new offer fields for the specified old, new offer pair.
     * 
     * @param rootRow The root layout containing all fields
     * @param nameView The field to use to display the current or difference name
     * @param valueView The field to display the numeric difference between
     * 					the old and new offers
     * @param oldNameView The field to use to display the old item's name
     * @param oldOffer The old parcelable offer
     * @param newOffer The new parcelable offer
     */
    private void showOfferDelta(
    		View rootRow,
    		TextView nameView,
    		TextView valueView,
    		TextView oldNameView,
    		ParcelableOffer oldOffer,
    		ParcelableOffer newOffer) {
    	
    	// Hide unchanged offers unless they should be displayed
    	if (ParcelableOffer.isOfferEqual(oldOffer, newOffer) &&
			!displayUnchanged) {
    		rootRow.setVisibility(View.GONE);
    		return;
    	}
    	
    	rootRow.setVisibility(View.VISIBLE);
    	
    	// Prices are read from both offers, so both must be non-null past the equality check.
    	BigDecimal oldPrice = oldOffer.getDisplayPriceNumeric();
    	BigDecimal newPrice = newOffer.getDisplayPriceNumeric();
    	// diff is the sign of new minus old: positive is an upgrade, negative a downgrade. For
    	// example, old 30.00 and new 45.00 shows 15.00 and adds 15.00 to the total.
    	int diff = newPrice.compareTo(oldPrice);

    	// Set the value field
    	valueView.setText(UiHelper.formatCurrency(newPrice.subtract(oldPrice), currencyCode));
    	
    	// Parse and set the name field
    	String newOfferName = newOffer.getName();
    	String oldOfferName = oldOffer.getName();
    	
    	// An offer with a null or empty name falls back to the first plan-usage text, which must
    	// exist.
    	if ((null == newOfferName) || (newOfferName.equals(""))) {
        	List<String> displayNames = UiHelper.getPlanUsageTexts(context, newOffer);        	
    		newOfferName = displayNames.get(0);
    	}
    	
    	if (diff > 0) {
    		nameView.setText(getString(StringRes.upgrade_to) + " " + newOfferName);
    		totalDifference = totalDifference.add(newPrice.subtract(oldPrice));
    	}
    	else if (diff < 0) {
    		nameView.setText(getString(StringRes.downgrade_to) + " " + newOfferName);
    		totalDifference = totalDifference.add(newPrice.subtract(oldPrice));
    	}
    	else {
    		// An equal price hides the row even when displayUnchanged let it past the first check,
    		// and nothing is added to the total.
    		rootRow.setVisibility(View.GONE);
    	}


    	// Set the old name field
    	if (null != oldOfferName) {
    		oldNameView.setVisibility(View.VISIBLE);
    		oldNameView.setText(getString(StringRes.previously) + " " + oldOfferName);
    	}
    	else {
    		// Without an old name, the plain new name replaces the upgrade or downgrade label set
    		// above.
    		nameView.setText(newOfferName);
    		oldNameView.setVisibility(View.GONE);
    	}
    	
    	// Hide the old name if the new offer name starts with "0"
    	if (newOfferName.substring(0, 1).equals("0")) {
    		oldNameView.setVisibility(View.GONE);
    	}
    }
    
    @Override
    public final void reloadContent() {
    	// Nothing happens until both packages are set. totalDifference is not reset here, so each
    	// call adds to the previous sum.
    	if ((null != oldPackage) && (null != newPackage)) {
            // Show the voice, messaging and internet offer differences
            showOfferDelta(
            		voiceRow,
            		voiceNameView,
            		voiceDeltaView,
            		voiceTotalView,
            		oldPackage.getVoiceOffer(),
            		newPackage.getVoiceOffer());
            
            showOfferDelta(
            		messagingRow,
            		messagingNameView,
            		messagingDeltaView,
            		messagingTotalView,
            		oldPackage.getMessagingOffer(),
            		newPackage.getMessagingOffer());
            
            showOfferDelta(
            		internetRow,
            		internetNameView,
            		internetDeltaView,
            		internetTotalView,
            		oldPackage.getInternetOffer(),
            		newPackage.getInternetOffer());
            
            // Show the total difference
            totalDeltaView.setText(UiHelper.formatCurrency(totalDifference, currencyCode));
    	}
    }
    
    /**
     * Resets the data displayed in the summary.
     */
	public final void setPackages(
			boolean displayUnchanged,
			ParcelableBasePlanPackage oldPackage,
			ParcelableBasePlanPackage newPackage) {
        // Existing arguments are reused, so the currency code stored by newInstance is kept.
        Bundle data = getArguments();
        if (null == data) {
        	data = new Bundle();
        }
                
        data.putBoolean("SUMMARY_DISPLAY_UNCHANGED", true);
        data.putParcelable("SUMMARY_OLD_PACKAGE", oldPackage);
        data.putParcelable("SUMMARY_NEW_PACKAGE", newPackage);
        
        setArguments(data);
        
		// The fields are set directly so reloadContent can use them without waiting for
		// onViewCreated to read the arguments.
		this.oldPackage = oldPackage;
		this.newPackage = newPackage;
	}
}
