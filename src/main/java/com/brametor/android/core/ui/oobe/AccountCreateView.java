/*
 * Account sign-up form that inflates the account_create layout and prefills the email, names and
 * phone number from device accounts and the telephony line number. It tracks whether every
 * required field is filled: each edit goes through InputChangeListener to isFormComplete, which
 * passes the result to the FormValidityListener. submitAccount gathers the fields into a
 * ParcelableAccountInformation with auto-pay type and a USA address, switches to the progress
 * panel and sends the data through the connector. The show methods only swap visibility and text
 * between the form and the status panel.
 */
package com.brametor.android.core.ui.oobe;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableSecurityQuestionAnswers;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.ui.views.ToggleListener;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.TitledDialogBuilder;

import java.util.ArrayList;

public class AccountCreateView extends FrameLayout {

	private EnhancedEditText firstNameField;
	private EnhancedEditText lastNameField;
	EnhancedEditText emailField;
	private TextView phoneNumberText;
	private EnhancedEditText streetField;
	private EnhancedEditText cityField;
	private EnhancedEditText stateField;
	private EnhancedEditText postalCodeField;
	
	/**
	 * Read once in initViews and used both for the picker list and as the email fallback.
	 */
	private Account[] accounts;	

	private TextView statusText;
	
	private View progressIndicator;
	
	private ViewGroup statusPanel;
	private ViewGroup formPanel;
	
	/**
	 * May be null, and isFormComplete notifies only when it is set. Because the constructor runs
	 * initViews before a listener can be set, callers must call isFormComplete themselves to learn
	 * the initial state.
	 */
	private FormValidityListener validityListener;
	
	/**
	 * The field initializer runs before the constructor body, so the listener already exists when
	 * initViews attaches it.
	 */
	private ToggleListener inputChangeListener = new InputChangeListener(this); 
	
	public AccountCreateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	public AccountCreateView(Context context) {
		super(context);

		initViews(context);	
		
	}

	/**
	 * The status panel and the form are shown one at a time. When hidden, the indicator becomes
	 * INVISIBLE rather than GONE, so it keeps its layout space.
	 */
	public void showProgress(boolean show) {
		statusText.setText(StringRes.account_create_progress_message);
		statusPanel.setVisibility(show ? View.VISIBLE : View.GONE);
		progressIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		formPanel.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Unlike showProgress(false), this keeps the form hidden and shows the status panel without
	 * the spinner.
	 */
	public void showStatusPanel() {
		statusText.setText(StringRes.account_create_status_message);
		statusText.setVisibility(View.VISIBLE);
		statusPanel.setVisibility(View.VISIBLE);
		formPanel.setVisibility(View.GONE);
		progressIndicator.setVisibility(View.GONE);
	}
	
	/**
	 * Only sets the text and hides the spinner; panel visibility is unchanged, so the status panel
	 * must already be visible for the message to show.
	 */
	public void showMessage(String message) {
		statusText.setText(message);
		statusText.setVisibility(View.VISIBLE);
		progressIndicator.setVisibility(View.GONE);	    
	}
	
	public void setValidityListener(FormValidityListener validityListener) {
		this.validityListener = validityListener;
	}

	/**
	 * Every editable field must be non-empty, and whitespace counts as content; the phone number
	 * is not checked. For example, all fields filled except the postal code gives false. The
	 * listener is notified on every call, even when the result has not changed.
	 */
	public boolean isFormComplete() {
		boolean complete = true;
		complete = complete && firstNameField.getText().length() > 0;
		complete = complete && lastNameField.getText().length() > 0;
		complete = complete && emailField.getText().length() > 0;
		complete = complete && streetField.getText().length() > 0;
		complete = complete && cityField.getText().length() > 0;
		complete = complete && stateField.getText().length() > 0;
		complete = complete && postalCodeField.getText().length() > 0;
		if (validityListener != null) {
			validityListener.onValidityChanged(complete);
		}
		return complete;
	}
	
	/**
	 * This method does not check isFormComplete; the caller decides when submission is allowed.
	 * The security answers object is sent with no values set.
	 */
	public void submitAccount(ItsOnServiceConnector connector) {
		ParcelableAccountInformation info = new ParcelableAccountInformation();
		info.setFirstName(firstNameField.getText().toString());
		info.setLastName(lastNameField.getText().toString());
		info.setEmailAddress(emailField.getText().toString());
		info.setPrimaryPhoneNumber(phoneNumberText.getText().toString());
		info.setType(ParcelableAccountInformation.AccountType.AUTO_PAY);
		
		ParcelableAddress address = new ParcelableAddress();
		address.setStreetAddress(streetField.getText().toString());
		address.setCity(cityField.getText().toString());
		address.setStateOrProvince(stateField.getText().toString());
		address.setPostalCode(postalCodeField.getText().toString());
		// The country is always USA, whatever state or postal code was entered.
		address.setCountry("USA");
		info.setContactAddress(address);
		
		ParcelableSecurityQuestionAnswers answers = new ParcelableSecurityQuestionAnswers();	
		
		// Progress is shown before the request goes out, and nothing in this method hides it again
		// when the request finishes.
		showProgress(true);

		// Send a log message to the service layer
		connector.logMessage("Device invokes create Account");
		connector.createAccount(info, answers);
		
	}
	
	/**
	 * The order of steps matters: views are looked up after inflation, and the email is set before
	 * prefillFromAccount derives the names from it.
	 */
	private void initViews(Context context) {

	    // Get the list of accounts configured on the device
        AccountManager accountManager = AccountManager.get(context);
        accounts= accountManager.getAccounts();	    
	    
		// Configure the UI
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(LayoutRes.account_create, this, true);
		
		progressIndicator = findViewById(IdRes.account_create_progress);

		firstNameField = (EnhancedEditText) findViewById(IdRes.account_create_first_name);
		lastNameField = (EnhancedEditText) findViewById(IdRes.account_create_last_name);
		emailField = (EnhancedEditText) findViewById(IdRes.account_create_email);
		phoneNumberText = (TextView) findViewById(IdRes.account_create_phone_number);
		statusText = (TextView) findViewById(IdRes.status_text);
		
		streetField = (EnhancedEditText) findViewById(IdRes.address_street);
		cityField = (EnhancedEditText) findViewById(IdRes.address_city);
		stateField = (EnhancedEditText) findViewById(IdRes.address_state);
		postalCodeField = (EnhancedEditText) findViewById(IdRes.address_postal_code);
		View accountPrefill = findViewById(IdRes.account_create_prefill);

		// Set up the account prefill to show a picker dialog to select an account email address.
		ArrayList<String> accountStrings = new ArrayList<String>();
		for (int i = 0; i < accounts.length; i++) {
		    String email = accounts[i].name;
		    // Only account names containing @ are offered in the picker.
		    if (email.contains("@")) {
		    	accountStrings.add(email);
		    }
		}
		if (accountStrings.size() > 0) {
			// A final clear entry is appended, and the selection listener treats the last index as
			// clearing the email. For example, two accounts give the items a, b and clear, and
			// choosing index 2 empties the field.
			accountStrings.add(context.getText(StringRes.account_picker_clear).toString());
		    final CharSequence[] items = accountStrings.toArray(new CharSequence[accountStrings.size()]);
		    accountPrefill.setOnClickListener(new AccountPickerClickListener(this, context, items));
		    accountPrefill.setVisibility(View.VISIBLE);
		} else {
			// With no email-like accounts, the prefill control is hidden.
			accountPrefill.setVisibility(View.GONE);
		}		
		
		AccountManager mgr = AccountManager.get(context);
		// A Google account name is preferred for the email; otherwise the first device account of
		// any type is used, even if its name has no @.
		Account[] accts = mgr.getAccountsByType("com.google");
		if (accts.length > 0) {
		    emailField.setText(accts[0].name);
		} else if (accounts.length > 0) {
		    emailField.setText(accounts[0].name);		    
		}
		
		// Derives the first and last names from the email just set. With no accounts the email is
		// empty, so both names stay blank.
		prefillFromAccount();

		firstNameField.setListener(inputChangeListener);
		lastNameField.setListener(inputChangeListener);
		emailField.setListener(inputChangeListener);	
		streetField.setListener(inputChangeListener);
		cityField.setListener(inputChangeListener);
		stateField.setListener(inputChangeListener);
		postalCodeField.setListener(inputChangeListener);
		
		statusPanel = (ViewGroup) findViewById(IdRes.account_create_status_panel);
		formPanel = (ViewGroup) findViewById(IdRes.account_create_form_panel);

		// Report the initial form validity to the listener
		isFormComplete();
		
		applyTextColors();

	}

	@Override
    public int getId() {
        // Always reports the fixed account_create_view id, whatever setId assigned.
        return IdRes.account_create_view;
    }

    /**
     * Called during creation and after each picker choice. It overwrites both name fields and the
     * phone number from the current email every time, discarding anything typed there.
     */
    void prefillFromAccount() {
		// Set default values from account email and cell number
		final String emailAddress = emailField.getText().toString();
		firstNameField.setText("");
		lastNameField.setText("");

		// Prefill the cell number with the device's phone number
		final TelephonyManager telMgr = (TelephonyManager)super.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number may return null or an empty string, and the phone text is then blank.
		final String line1Number = telMgr.getLine1Number();
		phoneNumberText.setText(line1Number);

		// Prefill the firstname and lastname with the first part of the email address
		String namePart[] = emailAddress.split("@");          // trim the domain
	    String name;
	    // When an @ is present, only the text before the first @ is kept; a string without @ is
	    // used whole. For example, first.last@host gives first.last.
	    if ( namePart.length > 1 ) {
	        name = namePart[0];
	    } else {
	        name = emailAddress;
	    }
	    // A limit of 2 splits at the first . , or - only: first.last-x gives the first name first
	    // and the last name last-x.
	    namePart = name.split( "[.,-]", 2 ); // split at first . , - 
	    if ( namePart.length > 1 ) {
	        firstNameField.setText( namePart[0] ); 
	        lastNameField.setText( namePart[1] ); 
	    } else {
	        firstNameField.setText( name );        // use the rest of the email as first name
	    }
	    // Revalidates because the name fields were just rewritten.
	    isFormComplete();
	}
    

    /**
     * Skips any id missing from the inflated layout. Colors and ids are paired by index, so both
     * arrays must stay the same length and order.
     */
    private void applyTextColors()
    {
        int[] colors = {ColorRes.account_create_header_text, ColorRes.account_create_status_text};
        int[] ids = {IdRes.account_create_header, IdRes.status_text};
        
        for(int i = 0; i < ids.length; i++)
        {
            TextView textView = (TextView)findViewById(ids[i]);
            if(textView != null)
            {
                textView.setTextColor(getResources().getColor(colors[i]));
            }
        }
    }
   
	/**
	 * Each click builds and shows a titled list dialog of the prepared items.
	 */
	static final class AccountPickerClickListener implements View.OnClickListener {

		/**
		 * Reference to the parent AccountCreateView
		 */
		final AccountCreateView owner;

		/**
		 * The context to use in the dialog
		 */
		private final Context context;

		/**
		 * The items for the dialog
		 */
		final CharSequence[] items;

		AccountPickerClickListener(AccountCreateView owner, Context context, CharSequence[] items) {
			this.owner = owner;
			this.context = context;
			this.items = items;
		}

		public final void onClick(View arg0) {
			final TitledDialogBuilder builder = new TitledDialogBuilder(context);
			builder.setTitleText(context.getText(StringRes.account_picker_title));
			builder.setItems(items, new AccountSelectionListener(this) );
			builder.create().show();
		}

		static final class AccountSelectionListener implements DialogInterface.OnClickListener {

			/**
			 * Reference to the parent AccountPickerClickListener
			 */
			private final AccountPickerClickListener parent;

			AccountSelectionListener(AccountPickerClickListener parent) {this.parent = parent;}

			public final void onClick(DialogInterface dialog, int which) {
				// Every index except the last selects that account's address; the last entry is
				// the clear item and empties the field.
				if (which < parent.items.length - 1) {
					parent.owner.emailField.setText(parent.items[which]);
				} else {
					parent.owner.emailField.setText("");
				}
				// The names are recomputed from the new email; an empty email blanks them.
				parent.owner.prefillFromAccount();
			}

		}
	}

	/**
	 * Adapter that revalidates the form on every toggle from a required field.
	 */
	static final class InputChangeListener implements ToggleListener {

		/**
		 * Reference to the AccountCreateView that needs to be notified.
		 */
		private final AccountCreateView owner;

		InputChangeListener(AccountCreateView owner) {this.owner = owner;}

		public final void onToggle() {owner.isFormComplete();}

	}
}
