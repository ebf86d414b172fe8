/*
 * Builds a screen for confirming number-porting details. Construction inflates the layout into
 * this frame, caches the progress, content and status views, and tints the label and value texts.
 * showInformation copies each field of a ParcelablePortingInformation into its matching text view.
 * setState switches between a progress display with a status message and the content display. Both
 * constructors run the same setup, so the cached views are set before any public method can be
 * called.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePortingInformation;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NumberPortingConfirmationView extends FrameLayout  {
    
    private static final Logger log = LoggerFactory.getLogger("NumberPortingConfirmationView");
    /**
     * Set once by initViews; setState shows one of progressView and contentView and hides the
     * other.
     */
    private View progressView;
    private View contentView;
    private TextView statusText;

    public NumberPortingConfirmationView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews(context);
    }

    public NumberPortingConfirmationView(Context context) {
	super(context);
	initViews(context);
    }
    
    /**
     * Looks up each value view by id on every call instead of caching it, then overwrites its text
     * with the matching getter's result, so a second call replaces all eleven displayed fields.
     */
    public final void showInformation(ParcelablePortingInformation info){
	TextView phoneNumber = (TextView) this.findViewById(IdRes.porting_phone_number);
	phoneNumber.setText(info.getPhoneNumber());

	TextView firstName = (TextView) this.findViewById(IdRes.porting_first_name);
	firstName.setText(info.getFirstName());
	
	TextView lastName = (TextView) this.findViewById(IdRes.porting_last_name);
	lastName.setText(info.getLastName());
	
	TextView businessName = (TextView) this.findViewById(IdRes.porting_business_name);
	businessName.setText(info.getBusinessName());
	
	TextView ssn = (TextView) this.findViewById(IdRes.porting_ssn);
	ssn.setText(info.getSSN());
	
	TextView streetAddress = (TextView) this.findViewById(IdRes.porting_street_address);
	streetAddress.setText(info.getStreetAddress());
	
	TextView city = (TextView) this.findViewById(IdRes.porting_city);
	city.setText(info.getCity());
	
	TextView state = (TextView) this.findViewById(IdRes.porting_state);
	state.setText(info.getState());
	
	TextView zip = (TextView) this.findViewById(IdRes.porting_zip);
	zip.setText(info.getZip());
	
	TextView accountNumber = (TextView) this.findViewById(IdRes.porting_account_number);
	accountNumber.setText(info.getAccountNumber());
	
	TextView pin = (TextView) this.findViewById(IdRes.porting_pin);
	pin.setText(info.getPin());
    }
    
    /**
     * Only the two progress states write to statusText, each with its own string resource, while
     * hiding the content.
     */
    public final void setState(PortingState state) {
	switch(state) {
	case INITIATING_PORTING:
	    progressView.setVisibility(View.VISIBLE);
	    contentView.setVisibility(View.GONE);
	    statusText.setText(StringRes.portingInitiating);
	    break;
	case SUBMITTING_PORTING_INFO:
	    progressView.setVisibility(View.VISIBLE);
	    contentView.setVisibility(View.GONE);
	    statusText.setText(StringRes.portingSubmittingInfo);
	    break;
	// USER_INPUT and any state not listed above show the content and hide the progress view.
	// statusText keeps whatever message was set last.
	case USER_INPUT:
	default:
	    progressView.setVisibility(View.GONE);
	    contentView.setVisibility(View.VISIBLE);
	}
    }

    private void initViews(Context context) {
	LayoutInflater inflater = LayoutInflater.from(context);
	// Passing true attaches the inflated layout as a child of this frame, which is what lets the
	// findViewById calls below find its views.
	inflater.inflate(LayoutRes.numberPortingConfirmation, this, true);
	
	progressView = (View) this.findViewById(IdRes.porting_progress);
	contentView = (View) this.findViewById(IdRes.portingContent);
	statusText = (TextView) this.findViewById(IdRes.porting_status_text);
	
	// Ids of the texts that get the porting text color. Any id whose view the layout lacks is
	// skipped by the null check below.
	int texts[] = new int[] {
		IdRes.porting_status_text,
		IdRes.portingTitle,
		IdRes.first_name_label,
		IdRes.porting_first_name,
		IdRes.last_name_label,
		IdRes.porting_last_name,
		IdRes.businessNameLabel,
		IdRes.porting_business_name,
		IdRes.porting_phone_number_label,
		IdRes.porting_ssn_label,
		IdRes.porting_street_address_label,
		IdRes.city_label,
		IdRes.state_label,
		IdRes.porting_state,
		IdRes.zipLabel,
		IdRes.porting_zip,
		IdRes.porting_account_number_label,
		IdRes.porting_account_number,
		IdRes.porting_pin_label,
		IdRes.porting_pin
	};
	    
	// Apply the porting text color to each label and value that is present
	for(int i = 0; i < texts.length; i++) {
	    TextView tv = (TextView)this.findViewById(texts[i]);
	    if (tv != null) {
		tv.setTextColor(this.getResources().getColor(ColorRes.portingText));
	    }
	}
    }

    /**
     * Reports a fixed id instead of the one stored by setId, so calling setId does not change what
     * getId returns.
     */
    @Override
    public int getId() {
        return IdRes.numberPortingConfirmationView;
    }
}
