/*
 * Shows the signed-in account's name, email, phone and contact address in editable fields, and
 * sends edits to the service manager. onResume loads the account object and onAccountStateChanged
 * copies it into the fields. The save handler checks the fields in two passes, writes the values
 * back into that same object and calls updateAccount. A broadcast receiver, registered in onCreate
 * and removed in onDestroy, handles fetch and update results: it hides the progress bar, refreshes
 * the fields or finishes the screen. In the control app type, the form and the back key stay
 * locked from the moment a save is sent until a result broadcast arrives.
 */
package com.brametor.android.core.ui.account;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ViewIds;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.ui.views.ToggleListener;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.InputValidator;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

/**
 * Activity allowing the display and modification of Account information.
 */
public class AccountInformationActivity extends ItsOnActivity {
    
    static final Logger logger = LoggerFactory.getLogger(AccountInformationActivity.class);
    
    EnhancedEditText emailField;
    EnhancedEditText firstNameField;
    EnhancedEditText lastNameField;
    EnhancedEditText phoneField;
    EnhancedEditText streetAddressField;
    EnhancedEditText streetAddress2Field;
    ActionBar actionBar;
    EnhancedEditText countryField;
    EnhancedEditText postalCodeField;
    EnhancedEditText stateField;
    EnhancedEditText cityField;
    /**
     * Account object shared by the fields, the save handler and the receiver. It is null until
     * onResume, and it is replaced on each resume and on fetch results. The save handler changes
     * it in place and then sends it.
     */
    ParcelableAccountInformation accountInfo;
    /**
     * Passed as the request-id argument to every updateAccount call; it starts as null.
     */
    String pendingRequestId = null;
    /**
     * The save handler clears it in the control app just before sending. The receiver sets it back
     * to true after each result, and onBackPressed checks it only in the control app.
     */
    boolean backPressAllowed = true;
    /**
     * Both buttons are kept as fields so the save handler and the receiver can disable and
     * re-enable them along with the inputs.
     */
    View cancelButton;
    View saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(LayoutRes.accountInformation);

        actionBar = (ActionBar) findViewById(IdRes.action_bar);

        final String accountInformationText = this.getString(StringRes.accountInformationTitle);
        actionBar.setTitle(accountInformationText);

        final TextView actionBarTitle  = (TextView) actionBar.findViewById(IdRes.action_bar_title);
        // The action bar may have no view with this id; in that case its default title size is
        // kept.
        if (null != actionBarTitle) {
            TypedValue txt = new TypedValue();
            // Resolves the resource to a float held in the TypedValue. setTextSize(float) reads
            // that number in scaled-pixel units.
            this.getResources().getValue(ViewIds.viewOne, txt, true);
            actionBarTitle.setTextSize(txt.getFloat());
        }

        setupActionBar(actionBar);

        // The toggle listeners of the editable fields do nothing.
        firstNameField = (EnhancedEditText) findViewById(IdRes.first_name);
        firstNameField.setListener(new ToggleListener() {

            @Override
            public void onToggle() {
            }            
        });
        lastNameField = (EnhancedEditText) findViewById(IdRes.last_name);
        lastNameField.setListener(new ToggleListener() {

            @Override
            public void onToggle() {
            }            
        });
        emailField = (EnhancedEditText) findViewById(IdRes.email);
        emailField.setListener(new ToggleListener() {

            @Override
            public void onToggle() {
            }            
        });
        
        // The email format is checked only when the field loses focus and is not empty, so a blank
        // field is left for the save check. A bad value only shows a message: the text stays and
        // focus is not moved back.
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	if (!hasFocus) {
            		if (!emailField.getText().toString().equals("")) {
            			if (!InputValidator.isValidEmail(emailField.getText().toString())) {
            				DialogHelper.showMessage(v.getContext(), StringRes.invalidEmail);
            			}
            		}
            	}
            }
        });
        
        phoneField = (EnhancedEditText) findViewById(IdRes.phone);
        
        phoneField.setListener(new ToggleListener() {

            @Override
            public void onToggle() {
            }
            
        });
        
        // Same pattern for the phone number: a non-empty value that fails the phone format check
        // shows a message when focus leaves the field.
        phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	if (!hasFocus) {
            		if (!phoneField.getText().toString().equals("")) {
            			if (!InputValidator.isValidPhone(phoneField.getText().toString())) {
            				DialogHelper.showMessage(v.getContext(), StringRes.invalidPhone);
            			}
            		}
            	}
            }
        });
        
        cancelButton = findViewById(IdRes.cancelButton);
        // Closes the screen without writing anything into accountInfo, so edits made in the fields
        // are dropped.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton = findViewById(IdRes.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two flags gate two passes: first presence, then format. Each pass reports
                // only the first failing field and moves focus to it, so the user sees one problem
                // at a time.
                boolean haveRequiredFields = false;
                boolean haveValidData = false;
                // make sure required fields are properly populated        
                if (firstNameField.getText().toString().trim().length() == 0) {
                    DialogHelper.showMessage(AccountInformationActivity.this, StringRes.first_name_required);
                    firstNameField.requestFocus();
                }
                else if (lastNameField.getText().toString().trim().length() == 0) {
                    DialogHelper.showMessage(AccountInformationActivity.this, StringRes.last_name_required);
                    lastNameField.requestFocus();
                }
                else if (emailField.getText().length() == 0) {
                    DialogHelper.showMessage(AccountInformationActivity.this, StringRes.email_required);
                    emailField.requestFocus();
                }
                else if (phoneField.getText().length() == 0) {
                    DialogHelper.showMessage(AccountInformationActivity.this, StringRes.phoneRequired);
                    phoneField.requestFocus();
                }
                else if (streetAddressField.getText().toString().trim().length() == 0) {
                    DialogHelper.showMessage(AccountInformationActivity.this, StringRes.street_address_required);
                    streetAddressField.requestFocus();
                }
                else if (cityField.getText().toString().trim().length() == 0) {
                    DialogHelper.showMessage(AccountInformationActivity.this, StringRes.city_required);
                    cityField.requestFocus();
                }
                else if (stateField.getText().length() == 0) {
                    DialogHelper.showMessage(AccountInformationActivity.this, StringRes.state_required);
                    stateField.requestFocus();
                }
                else if (postalCodeField.getText().length() == 0) {
                    DialogHelper.showMessage(AccountInformationActivity.this, StringRes.postal_code_required);
                    postalCodeField.requestFocus();
                }
                else {
                    haveRequiredFields = true;
                }
                
                if (haveRequiredFields) {
                    // Runs only when every required field is present. Formats are checked in this
                    // order: phone, email, state, postal code. The second street line and the
                    // country get no check.
                    if (!InputValidator.isValidPhone(phoneField.getText().toString())) {
                        DialogHelper.showMessage(AccountInformationActivity.this, StringRes.invalidPhone);
                        phoneField.requestFocus();
                    }
                    else if (!InputValidator.isValidEmail(emailField.getText().toString())) {
                        DialogHelper.showMessage(AccountInformationActivity.this, StringRes.invalidEmail);
                        emailField.requestFocus();
                    }
                    else if (!InputValidator.isValidState(stateField.getText().toString())) {
                        DialogHelper.showMessage(AccountInformationActivity.this, StringRes.invalidState);
                        stateField.requestFocus();
                    }
                    else if (!InputValidator.isValidPostalCode(postalCodeField.getText().toString())) {
                        DialogHelper.showMessage(AccountInformationActivity.this, StringRes.invalidPostalCode);
                        postalCodeField.requestFocus();
                    }
                    else {
                        haveValidData = true;
                    }
                }
                
                if (haveRequiredFields && haveValidData) {
                    // In the control app, all inputs and both buttons are disabled and the back
                    // key is blocked before sending, so the form cannot change or close while a
                    // request is pending. Other app types leave the form usable.
                    if (appType.getAppType() == AppType.CONTROL_APP) {
                        // Disable the UI
                        firstNameField.setEnabled(false);
                        lastNameField.setEnabled(false);
                        phoneField.setEnabled(false);
                        streetAddressField.setEnabled(false);
                        streetAddress2Field.setEnabled(false);
                        cityField.setEnabled(false);
                        stateField.setEnabled(false);
                        postalCodeField.setEnabled(false);
                        countryField.setEnabled(false);
                        cancelButton.setEnabled(false);
                        saveButton.setEnabled(false);
                        emailField.setEnabled(false);
                        backPressAllowed = false;
                    }
                    
                    // First name, last name and email are stored trimmed. The phone number is
                    // stored exactly as typed, the same text the phone validator accepted.
                    accountInfo.setFirstName(firstNameField.getText().toString().trim());
                    accountInfo.setLastName(lastNameField.getText().toString().trim());
                    accountInfo.setEmailAddress(emailField.getText().toString().trim());
                    accountInfo.setPrimaryPhoneNumber(phoneField.getText().toString());

                    // Keep the existing address for its id
                    ParcelableAddress origAddress = accountInfo.getContactAddress();
                    
                    // Create new address
                    ParcelableAddress newAddress = new ParcelableAddress();
                    
                    newAddress.setStreetAddress(streetAddressField.getText().toString().trim());
                    // The second line is set only when it is non-blank. Because a fresh address
                    // object is built, clearing this field drops the old second line instead of
                    // keeping it.
                    if (streetAddress2Field.getText().toString().trim().length() > 0) {
                        newAddress.setStreetAddress2(streetAddress2Field.getText().toString().trim());
                    }
                    newAddress.setCity(cityField.getText().toString().trim());
                    // State, postal code and country are copied without trimming, matching the
                    // strings the validators accepted.
                    newAddress.setStateOrProvince(stateField.getText().toString());
                    newAddress.setPostalCode(postalCodeField.getText().toString());
                    newAddress.setCountry(countryField.getText().toString());
                    
                    // Transfer the id of the existing address to the new address    
                    newAddress.setId(origAddress.getId());
              
                    // Set the account info to have the new address
                    accountInfo.setContactAddress(newAddress);
                
                    if (appType.getAppType() == AppType.CONTROL_APP) {
                        // Only the control app checks the network. With no network nothing is
                        // sent; all inputs and both buttons are re-enabled and a settings prompt
                        // dialog is shown.
                        if (UiHelper.isNetworkAvailable(v.getContext()) == true) {
                            serviceManager.updateAccount(accountInfo, pendingRequestId, null);
                            // The progress bar stays visible until the receiver hides it for any
                            // fetch or update result.
                            actionBar.setProgressBarVisibility(View.VISIBLE);
                        } else {
                            //Enable the UI
                            firstNameField.setEnabled(true);
                            lastNameField.setEnabled(true);
                            phoneField.setEnabled(true);
                            streetAddressField.setEnabled(true);
                            streetAddress2Field.setEnabled(true);
                            cityField.setEnabled(true);
                            stateField.setEnabled(true);
                            postalCodeField.setEnabled(true);
                            countryField.setEnabled(true);
                            cancelButton.setEnabled(true);
                            saveButton.setEnabled(true);
                            emailField.setEnabled(true);
                            Dialog dialog = DialogHelper.createSettingsPromptDialog(AccountInformationActivity.this);
                            dialog.show();
                        }
                    } else {
                        // Other app types send without checking the network and never lock the
                        // form.
                        serviceManager.updateAccount(accountInfo, pendingRequestId, null);
                        actionBar.setProgressBarVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // These fields are looked up after the save listener is created. That works because the
        // handler reads them only when clicked, and a click comes after onCreate has finished.
        streetAddressField = (EnhancedEditText) findViewById(IdRes.street_address);
        streetAddress2Field = (EnhancedEditText) findViewById(IdRes.street_address2);
        cityField = (EnhancedEditText) findViewById(IdRes.city);

        stateField = (EnhancedEditText) findViewById(IdRes.state);        

        // Same leave-focus check as for email, but it uses invalidStateEntered, a different string
        // resource from the invalidState message shown on save.
        stateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	if (!hasFocus) {
            		if (!stateField.getText().toString().equals("")) {
            			if (!InputValidator.isValidState(stateField.getText().toString())) {
            				DialogHelper.showMessage(v.getContext(), StringRes.invalidStateEntered);
            			}
            		}
            	} 
            	
            }
        });

        postalCodeField = (EnhancedEditText) findViewById(IdRes.postal_code);
        
        // Postal code check on leaving the field, showing invalidPostalCodeEntered. Empty text is
        // again left for the save check.
        postalCodeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	if (!hasFocus) {
            		if (!postalCodeField.getText().toString().equals("")) {
            			if (!InputValidator.isValidPostalCode(postalCodeField.getText().toString())) {
            				DialogHelper.showMessage(v.getContext(), StringRes.invalidPostalCodeEntered);
            			}
            		}
            	}
            }  
        });
        
        countryField = (EnhancedEditText) findViewById(IdRes.country);

        // The lock set by the save handler lifts only when a result broadcast arrives; sign-in is
        // required before this screen is used.
        setSignInRequired(true);

        // Make sure the soft keyboard doesn't show.
        UiHelper.hideKeyboard(this, firstNameField);
           
        // Color the labels
        getSelectedTag();

        // Both actions go to one receiver, which branches on the action string. It must list the
        // same two strings that onReceive compares.
        IntentFilter accountFilter = new IntentFilter();
        accountFilter.addAction("com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT");
        accountFilter.addAction("com.brametor.android.INTENT_FETCH_ACCOUNT_RESULT");
        // Only senders holding the app type's broadcast permission reach this receiver. It stays
        // registered until onDestroy, so a result that arrives while paused still unlocks the form.
        registerReceiver(accountReceiver, accountFilter, appType.getPermission(), null);
    }

    @Override
	public final void onAccountStateChanged() {

		// Before onResume, or when the service manager returns no account, the fields keep
		// whatever text they already hold.
		if (accountInfo != null) {

			firstNameField.setText(accountInfo.getFirstName());
			lastNameField.setText(accountInfo.getLastName());
			emailField.setText(accountInfo.getEmailAddress());
			phoneField.setText(accountInfo.getPrimaryPhoneNumber());

			// The contact address is used without a null check, so a loaded account must include
			// one.
			final ParcelableAddress addrUsername = accountInfo
					.getContactAddress();
			streetAddressField.setText(addrUsername.getStreetAddress());
			String streetAddress2 = addrUsername.getStreetAddress2();
			// A null second line leaves the field's current text in place instead of clearing it.
			if (streetAddress2 != null) {
				streetAddress2Field.setText(streetAddress2);
			}
			cityField.setText(addrUsername.getCity());
			stateField.setText(addrUsername.getStateOrProvince());

			postalCodeField.setText(addrUsername.getPostalCode());
			countryField.setText(addrUsername.getCountry());
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The account is reloaded on every resume, and the copy step overwrites any unsaved edits
        // in the fields.
        accountInfo = serviceManager.getAccountInformation();
        onAccountStateChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent calls return it rather than the one that
        // first started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected final boolean checkSignedIn() {
        // Returns true only with a service manager that reports signed in. Otherwise it returns
        // false, and it also opens the NOT_SIGNED_IN error screen when activeFlag is false.
        if (null != serviceManager && serviceManager.isSignedIn()) {
            return true;
        }
        if (!activeFlag) {
            ErrorHelper.startErrorActivity(this, new ParcelableError(
                    ParcelableError.Type.NOT_SIGNED_IN, null, null));
        }
        return false;
    }

    /**
     * Receive broadcasts of successful or failed account fetches/updates.
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hidden before branching, so the bar clears for either action, whether it succeeded
            // or failed.
            actionBar.setProgressBarVisibility(View.INVISIBLE);
            if (intent.getAction().equals("com.brametor.android.INTENT_FETCH_ACCOUNT_RESULT")) {
                // A missing status extra defaults to false and is treated as a failed fetch.
                boolean success = intent.getBooleanExtra("ACCOUNT_TRANSACTION_STATUS", false);
                if (success) {
                	accountInfo = serviceManager.getAccountInformation();
					onAccountStateChanged();
                } else {
                    // On a failed fetch, the control app falls back to any account the service
                    // manager already holds and opens the error screen only when there is none.
                    // Other app types always open the error screen.
                    if (appType.getAppType() == AppType.CONTROL_APP) {
                        if (serviceManager.getAccountInformation() != null) {
                            accountInfo = serviceManager.getAccountInformation();
                            onAccountStateChanged();
                        } else {
                        	ErrorHelper.startErrorActivity(context, new ParcelableError (ParcelableError.Type.FETCH_ACCOUNT_INFO_FAILED, null, null));
                        }
                    } else {
                        ParcelableError exit = new ParcelableError (ParcelableError.Type.FETCH_ACCOUNT_INFO_FAILED, null, null);
                        ErrorHelper.startErrorActivity(AccountInformationActivity.this, exit);
                    }
                }
            } else if (intent.getAction().equals("com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT")) {
                // The presence of the error parcelable marks the update as failed. The error
                // screen opens, and the control app re-enables the form; accountInfo still holds
                // the edited values, so the user can retry.
                if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
                    ParcelableError errorInfoFromIntent = ErrorHelper.getErrorFromIntent(intent);
                    ErrorHelper.startErrorActivity(context, errorInfoFromIntent);
                    String errorMessage = "UI error " + errorInfoFromIntent.getType();
                    if (appType.getAppType() == AppType.CONTROL_APP) {
                        firstNameField.setEnabled(true);
                        lastNameField.setEnabled(true);
                        phoneField.setEnabled(true);
                        streetAddressField.setEnabled(true);
                        streetAddress2Field.setEnabled(true);
                        cityField.setEnabled(true);
                        stateField.setEnabled(true);
                        postalCodeField.setEnabled(true);
                        countryField.setEnabled(true);
                        cancelButton.setEnabled(true);
                        saveButton.setEnabled(true);
                        emailField.setEnabled(true);
                    }
                } else {
                    // Success shows a toast, starts a new fetch when activeFlag is false, and
                    // closes the screen.
                    UiHelper.showToast(AccountInformationActivity.this, StringRes.account_updated);
                    if (!activeFlag) {
                        serviceManager.fetchAccount();
                    }
                    finish();
                }
            }
            // Reached after either action, so every result broadcast unblocks the back key that
            // the save handler blocked.
            backPressAllowed = true;
        }
    };

    @Override
    public void onBackPressed() {
        // In the control app, a back press while the flag is false is dropped without any message.
        // Other app types always go back.
        if (appType.getAppType() == AppType.CONTROL_APP) {
           if (backPressAllowed) {
              super.onBackPressed();
           }
        } else {
           super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // onDestroy can run without a matching registration, in which case unregisterReceiver
            // throws IllegalArgumentException.
            unregisterReceiver(accountReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver was not registered; ignore.
        }
    }

	@Override
	public final void onTextsApplied() {
		//Set label texts
		int texts[] = new int[]{StringRes.firstName, StringRes.lastName, StringRes.email, StringRes.phone, StringRes.address,
        		StringRes.streetAddress, StringRes.streetAddress2, StringRes.city, StringRes.state, StringRes.postalCode, StringRes.save};
        // The two arrays are parallel: the text at index i goes to the view at index i. Both hold
        // 11 entries, ending with the save string paired with the save button.
        int ids[] = new int[]{IdRes.first_name_label, IdRes.last_name_label, IdRes.email_label, IdRes.phone_label, IdRes.address_label,
        		IdRes.street_address_label, IdRes.streetAddress2Label, IdRes.city_label, IdRes.state_label, IdRes.postal_code_label, IdRes.save_button};
        applyTexts(texts, ids);		
	}

	@Override
	public final void onHintsApplied() {
		//Apply hints
		int texts[] = new int[]{StringRes.firstName, StringRes.lastName, StringRes.email, StringRes.phone, StringRes.streetAddress,
				StringRes.streetAddress2, StringRes.city, StringRes.state, StringRes.postalCode, StringRes.country};
		// Parallel arrays of 10 hints for the input fields themselves. Country is included here
		// but has no entry in the label texts.
		int ids[] = new int[]{IdRes.first_name, IdRes.last_name, IdRes.email, IdRes.phone, IdRes.street_address,
				IdRes.street_address2, IdRes.city, IdRes.state, IdRes.postal_code, IdRes.country};
		applyHints(texts, ids);		
	}
	
	/**
     *  Change the text color of the labels
     */
    private void getSelectedTag(){
        // Label ids plus IdRes.country, the same id used for countryField. Every view found under
        // these ids gets the label color, including that field's text.
        final int AccessInfo[] = new int[]{IdRes.first_name_label, IdRes.last_name_label, IdRes.email_label, IdRes.phone_label, IdRes.address_label,
                IdRes.street_address_label, IdRes.streetAddress2Label, IdRes.city_label, IdRes.state_label, IdRes.postal_code_label, IdRes.country};


        // Walks every id in the array; an id with no view in the layout is skipped by the null
        // check instead of failing.
        for (int i = 0; i < AccessInfo.length; i++) {
            final TextView actionBarTitle  = (TextView) findViewById(AccessInfo[i]);
            if (null != actionBarTitle) {
                actionBarTitle.setTextColor(getResources().getColor(ColorRes.label));

            }

        }
    }
}
