/*
 * Lays out and drives a number-porting form. initView inflates the layout, looks up each field and
 * attaches listeners. setCarriers fills the carrier spinner, while displayInformation and
 * fillInformation copy a ParcelablePortingInformation into and out of the fields. Every field's
 * toggle tells the EnabledListener whether the phone field is non-empty, and validate checks the
 * whole form in a fixed order, opening an error activity for the first failure. The carrier maps
 * built by setCarriers are shared by fill, display and validate, so setCarriers is expected to run
 * before them; showProgress and hideProgress swap the form for a loading view.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.LoggerFactory;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePortCarrier;
import com.brametor.android.api.ParcelablePortingInformation;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.curfew.CurfewArrayAdapter;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.porting.MdnHelper;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.ui.views.ToggleListener;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.InputValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * The view used for number porting.
 *
 */
public class NumberPortingView extends FrameLayout {

    private static final Logger logger = LoggerFactory.getLogger("NumberPortingView");

    /**
     * Application object cast to CustomUI in initView; used there to supply an optional
     * replacement header text.
     */
    protected CustomUI customUi;

    /**
     * Context passed to the constructor, kept for resource strings and the default spinner adapter
     * in setCarriers.
     */
    private Context context;

    EnhancedEditText phoneNumber;

    private Spinner carrierSpinner;

    private EnhancedEditText lastName;

    private EnhancedEditText firstName;

    private EnhancedEditText businessName;

    EnhancedEditText ssn;

    private EnhancedEditText streetAddress;

    private EnhancedEditText addressLine2;

    private EnhancedEditText city;

    EnhancedEditText state;

    EnhancedEditText zip;

    private EnhancedEditText accountNumber;

    private EnhancedEditText pin;

    private TextView statusText;

    private View loadingView;

    private ScrollView formScroll;

    /**
     * Carrier lookup by display name, which is what the spinner returns as its selected item; null
     * until setCarriers runs, and a later carrier with a repeated name replaces the earlier one.
     */
    private Map<String,ParcelablePortCarrier> carriersByName;

    /**
     * Carrier lookup by id, used by displayInformation to turn a stored carrier id back into a
     * spinner position; id 0 maps to the placeholder.
     */
    private Map<Long,ParcelablePortCarrier> carriersById;

    /**
     * Spinner labels in adapter order, placeholder first, so an index here equals a spinner
     * position.
     */
    List<String> carrierNames;

    /**
     * Receives onEnabledChanged from every field toggle; may be null, and each callback checks for
     * that.
     */
    EnabledListener listener;
    /**
     * Only one of these two adapters is created per setCarriers call, chosen by brand name.
     */
    ArrayAdapter<String> spinnerAdapter;
	private CurfewArrayAdapter customAdapter;

    /**
     * Both constructors delegate to initView, so code and XML inflation give the same wiring.
     */
    public NumberPortingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NumberPortingView(Context context) {
        super(context);
        initView(context);
    }

    public final void setListener(EnabledListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the current field values into the given object; a null argument is ignored. The
     * carrier id is set only when the selected spinner label is found in carriersByName, so the
     * placeholder sets id 0 and any unknown label leaves the existing id untouched.
     */
    public final void fillInformation(ParcelablePortingInformation information) {
        if(information != null) {
            // The stored number is what MdnHelper.lastTenDigits returns for the typed text, not
            // the raw input.
            information.setPhoneNumber(MdnHelper.lastTenDigits(phoneNumber.getText().toString()));
            information.setLastName(lastName.getText().toString());
            information.setFirstName(firstName.getText().toString());
            information.setBusinessName(businessName.getText().toString());
            information.setSSN(ssn.getText().toString());
            information.setStreetAddress(streetAddress.getText().toString());
            information.setCity(city.getText().toString());
            information.setState(state.getText().toString());
            information.setZip(zip.getText().toString());
            information.setAccountNumber(accountNumber.getText().toString());
            information.setPin(pin.getText().toString());
            ParcelablePortCarrier carrier = carriersByName.get(carrierSpinner.getSelectedItem());
            if(carrier != null) {
                information.setCarrierId(carrier.getId());
            }
        }

    }

    /**
     * Fills the fields from a saved object, the reverse of fillInformation. Selecting the carrier
     * needs both maps from setCarriers: if they are absent or the id is unknown, the spinner keeps
     * its current selection and only a log line is written.
     */
    public final void displayInformation(ParcelablePortingInformation information) {
        if(information != null) {
            phoneNumber.setText(information.getPhoneNumber());
            lastName.setText(information.getLastName());
            firstName.setText(information.getFirstName());
            businessName.setText(information.getBusinessName());
            ssn.setText(information.getSSN());
            streetAddress.setText(information.getStreetAddress());
            city.setText(information.getCity());
            state.setText(information.getState());
            zip.setText(information.getZip());
            accountNumber.setText(information.getAccountNumber());
            pin.setText(information.getPin());

            long id = information.getCarrierId();
            ParcelablePortCarrier carrier = carriersById == null ? null : carriersById.get(id);
            if(carrier == null) {
                logger.info("Could not find carrier id {}", id);

            } else {
                // Goes from carrier to name to list index because the spinner is addressed by
                // position, and carrierNames holds labels in adapter order.
                int idx = carrierNames.indexOf(carrier.getName());
                if(idx != -1) {
                    carrierSpinner.setSelection(idx);
                }
            }
        }
    }

    /**
     * Rebuilds the three carrier collections and the spinner adapter from scratch. The placeholder
     * is inserted into the caller's list itself, so that list must accept add and will contain the
     * placeholder afterwards; calling this twice with the same list would insert a second one. For
     * example, carriers [A(5), B(7)] become labels [select-carrier, A, B] with ids 0, 5, 7.
     */
    public final void setCarriers(List<ParcelablePortCarrier> carriers) {
        carriersByName = new HashMap<String, ParcelablePortCarrier>();
        carriersById = new HashMap<Long, ParcelablePortCarrier>();
        carrierNames = new ArrayList<String>();

        // Add a placeholder
        ParcelablePortCarrier placeholder = new ParcelablePortCarrier();
        // Id 0 marks "nothing chosen"; validate rejects a carrier whose id is 0.
        placeholder.setId(0L);
        placeholder.setName(context.getString(StringRes.porting_select_carrier));
        carriers.add(0, placeholder);

       for(ParcelablePortCarrier carrier : carriers) {
            carrierNames.add(carrier.getName());
            carriersByName.put(carrier.getName(), carrier);
            carriersById.put(carrier.getId(), carrier);
        }
       CustomUI ui = ((CustomUI)getContext().getApplicationContext());
       String brand = ui.getBrandName();
       
       // The branded adapter is used only when the application's brand name equals the
       // custom_spinner_brand string; it receives an array copy of the labels and casts the view's
       // context to Activity.
       if(brand.equals(getResources().getString(StringRes.custom_spinner_brand))){
    	   customAdapter = new CurfewArrayAdapter((Activity) getContext(), LayoutRes.custom_spinner_item,
                   carrierNames.toArray(new String[0]));
    	   customAdapter.setDropDownViewResource(LayoutRes.custom_spinner_dropdown_item);
           carrierSpinner.setAdapter(customAdapter);
       }
       else{
    	   spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, carrierNames);
	       spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	       carrierSpinner.setAdapter(spinnerAdapter);
       }

    }

    public final void requestCarrierFocus() {
        carrierSpinner.requestFocusFromTouch();
    }

    /**
     * Enabled state offered to the listener depends only on this check, whatever field was edited.
     */
    public final boolean hasPhoneNumber() {
        return phoneNumber.getText().length() != 0;
    }

    /**
     * Checks fields in the order phone, SSN, state, ZIP, first name, last name, carrier and stops
     * at the first failure: it starts an error activity with the matching type, moves focus to
     * that field and returns false. Apart from the phone number, empty fields pass their check.
     * The carrier lookup expects setCarriers to have run and the selected label to be in
     * carriersByName.
     */
    public final boolean validate() {
        if(!InputValidator.isValidPhoneNumber(phoneNumber.getText().toString())) {
            ParcelableError error = new ParcelableError(ParcelableError.Type.INVALID_PHONE_NUMBER,
                                                        null, null);
            ErrorHelper.startErrorActivity(getContext(), error);
            phoneNumber.requestFocus();
            
            return false;

        } else {
            String ssnStr = ssn.getText().toString();
            // Unlike the SSN focus listener, which also accepts a partial SSN, only a full valid
            // SSN passes here.
            if(ssnStr == null || ssnStr.length() <= 0 || InputValidator.isValidSsn(ssnStr)) {
            	String stateStr = state.getText().toString();
            	if(stateStr == null || stateStr.length() <= 0 || InputValidator.isValidState(stateStr)) {
            		String zipStr = zip.getText().toString();
            		if(zipStr == null || zipStr.length() <= 0 || InputValidator.isValidZip(zipStr)) {
                        String firstNameStr = firstName.getText().toString();
                        if (firstNameStr == null || firstNameStr.length() <= 0 || InputValidator.isValidName(firstNameStr)) {
                            String lastNameStr = lastName.getText().toString();
                            if (lastNameStr == null || lastNameStr.length() <= 0 || InputValidator.isValidName(lastNameStr)) {
                                long id = carriersByName.get(carrierSpinner.getSelectedItem()).getId();
                                // Id 0 is the placeholder added by setCarriers, so the user has
                                // not picked a carrier yet.
                                if(id == 0) {
                                    ParcelableError error = new ParcelableError(ParcelableError.Type.INVALID_CARRIER,
                                            null, null);
                                    ErrorHelper.startErrorActivity(getContext(), error);
                                    // The carrier spinner sits toward the top of the scroll view,
                                    // so the form is scrolled up before the spinner takes focus.
                                    formScroll.fullScroll(ScrollView.FOCUS_UP);
                                    carrierSpinner.requestFocusFromTouch();
                                    return false;

                                } else {
                                    return true;
                                }
                            } else {
                                ParcelableError error = new ParcelableError(ParcelableError.Type.INVALID_NAME,
                                        null, null);
                                ErrorHelper.startErrorActivity(getContext(), error);
                                lastName.requestFocus();
                                return false;
                            }
                        } else {
                            ParcelableError error = new ParcelableError(ParcelableError.Type.INVALID_NAME,
                                    null, null);
                            ErrorHelper.startErrorActivity(getContext(), error);
                            firstName.requestFocus();
                            return false;
                        }
            		} else {
                        ParcelableError error = new ParcelableError(ParcelableError.Type.INVALID_ZIP_CODE,
                                                                    null, null);
                        ErrorHelper.startErrorActivity(getContext(), error);
                        zip.requestFocus();
                        return false;
            		}
            	} else {
                    ParcelableError error = new ParcelableError(ParcelableError.Type.INVALID_US_STATE,
                                                                null, null);
                    ErrorHelper.startErrorActivity(getContext(), error);
                    state.requestFocus();        
                    return false;
            	}
            } else {
                ParcelableError error = new ParcelableError(ParcelableError.Type.INVALID_SSN,
                                                            null, null);
                ErrorHelper.startErrorActivity(getContext(), error);
                ssn.requestFocus();
                return false;
            }
        }
    }

    /**
     * Hides the form while work is in progress; hideProgress restores exactly the opposite
     * visibility for all three views.
     */
    public final void showProgress() {
        formScroll.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        formScroll.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * Must run once per instance from a constructor: it inflates the layout into this view and
     * then resolves every field by id, so the fields exist only after inflation. Each toggle
     * listener reports the phone field's emptiness rather than its own, and the focus listeners
     * only show a message dialog without blocking focus changes.
     */
    private void initView(Context context) {
        this.context = context;

        customUi = (CustomUI)context.getApplicationContext();

        LayoutInflater.from(context).inflate(LayoutRes.number_porting_view, this, true);
        carrierSpinner = (Spinner)findViewById(IdRes.carrier_spinner);
        phoneNumber = (EnhancedEditText)findViewById(IdRes.porting_phone_number);
        phoneNumber.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });
        phoneNumber.setOnFocusChangeListener(new OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Validation runs only when focus leaves a non-empty field, so an untouched field
                // raises no dialog.
                if(!hasFocus && !phoneNumber.getText().toString().equals("")) {
                	if(!InputValidator.isValidPhoneNumber(phoneNumber.getText().toString())) {
                        DialogHelper.showMessage(getContext(), StringRes.porting_invalid_phone_number);
        			}
                }
            }
            
        });
        lastName = (EnhancedEditText)findViewById(IdRes.porting_last_name);
        lastName.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });

        firstName = (EnhancedEditText)findViewById(IdRes.porting_first_name);
        firstName.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });

        businessName = (EnhancedEditText)findViewById(IdRes.porting_business_name);
        businessName.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });

        ssn = (EnhancedEditText)findViewById(IdRes.porting_ssn);
        ssn.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });
        ssn.setOnFocusChangeListener(new OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus) {
                	String ssnStr = ssn.getText().toString();
                	if(!ssnStr.equals("")) {
                        // A partial SSN is tolerated here so a shorter entry is not flagged while
                        // leaving the field; validate applies the full check.
                        if(!InputValidator.isValidSsn(ssnStr)
                                && !InputValidator.isValidSsnPartial(ssnStr)) {
                            DialogHelper.showMessage(getContext(), StringRes.porting_invalid_ssn);
                        }
                    }
                }
            }
            
        });

        streetAddress = (EnhancedEditText)findViewById(IdRes.porting_street_address);
        streetAddress.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });

        addressLine2 = (EnhancedEditText)findViewById(IdRes.porting_street_address);
        addressLine2.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });

        city = (EnhancedEditText)findViewById(IdRes.porting_city);
        city.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });
        
        state = (EnhancedEditText)findViewById(IdRes.porting_state);
        state.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
            	//Don't allow more than 2 chars
            	if(state.length() > 2) {
                    // Keeps only the first two characters, e.g. "CAL" is cleared and rebuilt as
                    // "CA"; editing the text triggers the toggle again, which then sees length 2
                    // and stops.
                    String tmp = state.getText().toString();
                    state.setText("");
                    state.append(tmp.substring(0, 2));
                }
            	
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
                
                
            }
        });
        state.setOnFocusChangeListener(new OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus) {
                    if(!(state.getText().toString().equals(""))){ 
	                	if(!InputValidator.isValidState(state.getText().toString())) {
	                        DialogHelper.showMessage(getContext(), StringRes.porting_invalid_state);
	        			}
                    }
                }
            }
            
        });


        zip = (EnhancedEditText)findViewById(IdRes.porting_zip);
        zip.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                //Don't allow more than 11 chars
                if (zip.length() > 11) {
                    // Same trimming as the state field with a limit of 11, e.g. a 12-character
                    // "12345-67890X" becomes "12345-67890".
                    String tmp = zip.getText().toString();
                    zip.setText("");
                    zip.append(tmp.substring(0, 11));
                }

                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });
        
        zip.setOnFocusChangeListener(new OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(!hasFocus) {
                	if(!(zip.getText().toString().equals(""))){
	                	if(!InputValidator.isValidZip(zip.getText().toString())) {
	                        DialogHelper.showMessage(getContext(), StringRes.porting_invalid_zip);
	        			}
                	}
                }
            }
            
        });

        accountNumber = (EnhancedEditText)findViewById(IdRes.porting_account_number);
        accountNumber.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });

        pin = (EnhancedEditText)findViewById(IdRes.porting_pin);
        pin.setListener(new ToggleListener() {
            @Override
            public void onToggle() {
                if(listener != null) {
                    listener.onEnabledChanged(hasPhoneNumber());
                }
            }
        });

        statusText = (TextView)findViewById(IdRes.porting_status_text);
        loadingView = (View)findViewById(IdRes.porting_progress);

        formScroll = (ScrollView)findViewById(IdRes.porting_scroll);

        {
            // Apply the form's text color to its TextViews.
            int[] textViewIds = {
                    IdRes.porting_status_text,
                    IdRes.porting_header,
                    IdRes.porting_business_name_label,
                    IdRes.porting_first_name_label,
                    IdRes.porting_last_name_label,
                    IdRes.porting_phone_number_label,
                    IdRes.porting_address_label,
                    IdRes.porting_phone_number_hint,
                    IdRes.porting_ssn_label,
                    IdRes.porting_business_label,
                    IdRes.porting_street_address_label,
                    IdRes.porting_business_name_hint,
                    IdRes.porting_ssn_hint,
                    IdRes.porting_street_address_hint,
                    IdRes.porting_carrier_label,
                    IdRes.porting_account_number_label,
                    IdRes.porting_pin_label
            };

            // Ids missing from the inflated layout return null from findViewById and are skipped,
            // so the list may name labels a layout lacks.
            for(int i = 0; i < textViewIds.length; i++) {
                TextView tv = (TextView)findViewById(textViewIds[i]);
                if(tv != null) {
                    tv.setTextColor(getResources().getColor(ColorRes.porting_text_color));
                }
            }
        }

        // stringResourceIds and textViewIds are parallel arrays: entry i's custom text, when
        // CustomUI returns non-null, replaces the text of view i; otherwise the layout's own text
        // stays.
        if(customUi != null) {
            int[] stringResourceIds = {
                    StringRes.porting_header_text,
            };
            int[] textViewIds = {IdRes.porting_header};
            for(int i = 0; i < stringResourceIds.length; i++) {
                String custom = customUi.getStringResource(stringResourceIds[i]);
                if(custom != null) {
                    TextView tv = (TextView)findViewById(textViewIds[i]);
                    if(tv != null) {
                        tv.setText(custom);
                    }
                }
            }
        }
    }

    @Override
    public int getId() {
		return IdRes.number_porting_view;
	}

}
