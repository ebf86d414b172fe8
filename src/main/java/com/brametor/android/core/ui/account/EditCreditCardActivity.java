/*
 * Screen for adding a new payment card or editing an existing one; onResume picks the mode from
 * the intent action "add" or "edit". onCreate wires the form view, checkboxes and buttons, and
 * onResume installs a header click handler that submits the card through the form view. Two
 * broadcast receivers carry the outcome back: paymentStatusReceiver either shows an error or
 * re-registers paymentUpdateReceiver and fetches payment methods, and paymentUpdateReceiver sets
 * result 1 and finishes. In the device app, each successful add also starts a repeating timer
 * task. When opened with the save-checkbox extra, an add validates and broadcasts the card instead
 * of saving it, and asks for confirmation when storing is unchecked.
 */
package com.brametor.android.core.ui.account;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.Timer;

import org.slf4j.Logger;

/**
 * Activity for adding or editing a credit card. Sets result 1 when the payment methods
 * were updated.
 */
public class EditCreditCardActivity extends ItsOnActivity {
    static final Logger LOG = LoggerFactory.getLogger(EditCreditCardActivity.class);
    ActionBar actionBar;

    /**
     * Credit card form view
     */
    EditCreditCardView creditCardView;

    /**
     * View containing the header text
     */
    TextView headerText;
    private Button removeButton;
    private Button secondaryButton;

    View cancelView;
    CheckBox enableCheckBox;
    CheckBox defaultCheckBox;
    TextView defaultLabel;
    private LinearLayout saveLayout;
    /**
     * Read from the intent in onCreate. When true, an add validates and broadcasts the card
     * without a service request, and both cancel and back send the cancellation broadcast.
     */
    boolean showSaveCheckbox;
    private boolean showSavePrimary;
    /**
     * Created only in the device app after a successful add. The timer is cancelled before the
     * next save and in onDestroy.
     */
    CreditCardTimeoutTask refreshTask = null;
    Timer refreshTimer = null;

    /**
     * True if signing in required
     */
    private boolean passwordProtected = true;
    /**
     * Read in onResume from "SHOW REMOVE", defaulting to true; it only matters in edit mode.
     */
    boolean showRemove;
    /**
     * Holds the activity itself so that the confirmation dialog, built inside a click listener,
     * has a context.
     */
    Context dialogContext;
    Dialog confirmDialog;
    boolean ready;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(LayoutRes.av);
		dialogContext = this;
		ready = false;
		defaultLabel = (TextView) findViewById(IdRes.mg);
		saveLayout = (LinearLayout) findViewById(IdRes.bH);
		enableCheckBox = (CheckBox) findViewById(IdRes.mh);
		defaultCheckBox = (CheckBox) findViewById(IdRes.me);
		// The save layout stays hidden unless one of the two intent extras below is true.
		saveLayout.setVisibility(View.GONE);
	    try {

	    	showSaveCheckbox = getIntent().getBooleanExtra("SHOW_CHECKBOX_SAVE_CREDITCARD", false);

	    	if (showSaveCheckbox){
	    		saveLayout.setVisibility(View.VISIBLE);
	    	}

	    } catch (Exception e) {

	    }
	    try {

	    	// With the primary flag, the save layout is shown, the IdRes.mi row is hidden and the
	    	// IdRes.mf row is shown.
	    	showSavePrimary = getIntent().getBooleanExtra("SHOW_CHECKBOX_SAVE_CREDITCARD_PRIMARY", false);
	    	if (showSavePrimary){
	    		((LinearLayout) findViewById(IdRes.bH)).setVisibility(View.VISIBLE);
	    		((LinearLayout) findViewById(IdRes.mi)).setVisibility(View.GONE);
	    		((LinearLayout) findViewById(IdRes.mf)).setVisibility(View.VISIBLE);
	    	}

	    } catch (Exception e) {

	    }
	    // Unchecking "store" clears and disables the default checkbox and dims it and its label to
	    // half alpha. Clearing it fires that checkbox's own listener as well. Either branch ends
	    // by copying both flags into the form view.
	    enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    	
	    	public void onCheckedChanged(CompoundButton button, boolean bChecked) {
	    		if (!bChecked) {
	    			headerText.setText(getResources().getString(StringRes.gQ));
                    defaultCheckBox.setEnabled(false);
                    defaultLabel.setEnabled(false);
                    defaultCheckBox.setChecked(false);
                    setViewAlpha(defaultCheckBox, 0.5f);
                    setViewAlpha(defaultLabel, 0.5f);
	    		}
	    		else {
                    defaultLabel.setEnabled(true);
	    			defaultCheckBox.setEnabled(true);
                    setViewAlpha(defaultCheckBox, 1);
                    setViewAlpha(defaultLabel, 1);
	    			headerText.setText(getResources().getString(StringRes.fz));
	    		}
	    		onRefresh();
	    	}
	    });

	    defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	    	public void onCheckedChanged(CompoundButton button, boolean bChecked) {
	    		onRefresh();
	    	}
	    });

		creditCardView = (EditCreditCardView) findViewById(IdRes.fs);
		// On success the action bar shows progress and the form stays disabled until a broadcast
		// receiver re-enables it.
		creditCardView.setListener(new SelectionCallback() {
			public void onSuccess() {
				showActionBarProgress(true);
				setFormEnabled(false);
			}

			public void onFailure() {
				setFormEnabled(false);
			}
		});

		// The form view uses the service manager to send its add, update, delete and make-primary
		// requests.
		creditCardView.setCallback(serviceManager);

		headerText = (TextView) findViewById(IdRes.fp);
		// This is only the initial header text; onResume replaces it for the chosen mode.
		headerText.setText(getResources().getString(StringRes.gL));

		cancelView = findViewById(IdRes.fq);
        // Finishing here sets no result. In save-checkbox mode, the broadcast tells listeners that
        // no card was produced.
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	if (showSaveCheckbox)
            	{
            		Intent i = new Intent("ADD_NEW_PAYMENT_METHOD_CANCELLED");

            		sendBroadcast(i);
            	}
            	UiHelper.hideKeyboard(EditCreditCardActivity.this, cancelView);
                finish();
            }
        });

		removeButton = (Button) findViewById(IdRes.fu);
		// In the control app, a missing network re-enables the form and shows a settings prompt
		// instead of starting the delete confirmation.
		removeButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        
			    if (appType.getAppType() == AppType.CONTROL_APP) {
			    	UiHelper.hideKeyboard(EditCreditCardActivity.this, view);
			    	if (!UiHelper.isNetworkAvailable(view.getContext())) {
			    		setFormEnabled(true);
			    		Dialog settingsDialog = DialogHelper.createSettingsPromptDialog(EditCreditCardActivity.this);
			    		settingsDialog.show();
			    		return;
			    	}
			    }
	        	creditCardView.confirmDelete();
	        }
        });
		
		secondaryButton = (Button) findViewById(IdRes.fv);
		// Makes the current card primary, with the same network check in the control app. onResume
		// hides this button in both modes.
		secondaryButton.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View view) {
	        
			    if ((appType.getAppType() == AppType.CONTROL_APP) && (!UiHelper.isNetworkAvailable(view.getContext()))) {
			    	setFormEnabled(true);

			    	Dialog settingsDialog = DialogHelper.createSettingsPromptDialog(EditCreditCardActivity.this);
			    	settingsDialog.show();
			    }
			    else {
					showActionBarProgress(true);
					creditCardView.makeCardPrimary();
			    }
	        }
        });
		
		actionBar = (ActionBar) findViewById(IdRes.action_bar);
		
		String title = getString(StringRes.ln);
		actionBar.setTitle(title);
		
		setupActionBar(actionBar);
		
		// Determine if signing in is required
		if (getIntent().hasExtra("PASSWORD_PROTECTED")) {
			// When the extra is present its value decides, with true as the default; without it,
			// sign-in is required.
			setSignInRequired(getIntent().getBooleanExtra("PASSWORD_PROTECTED", true));
		}
		else {
			setSignInRequired(true);
		}
		
		// Register broadcast receivers for payment status changes and payment method updates
		registerReceiver(paymentStatusReceiver, new IntentFilter("com.brametor.android.INTENT_PAYMENT_CHANGE_STATUS"), appType.getPermission(), null);
		// Each receiver only gets broadcasts from senders that hold the app type's permission.
		// paymentUpdateReceiver is unregistered in onPause, so this registration lasts only until
		// the first pause.
		registerReceiver(paymentUpdateReceiver, new IntentFilter("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS"), appType.getPermission(), null);
		// Applies any custom label and hint strings from customUI over the form's defaults.
		applyCardLabels();
		applyCardHints();
		// When the brand name matches the default brand string, both checkboxes get the
		// CoreDrawables.y button drawable.
		boolean def = ((CustomUI)getApplicationContext()).getBrandName().equals(getResources().getString(StringRes.defaultBrandName));
        if(def){
        	((CheckBox)findViewById(IdRes.me)).setButtonDrawable(CoreDrawables.y);
        	((CheckBox)findViewById(IdRes.mh)).setButtonDrawable(CoreDrawables.y);
        }
	}

	/**
	 * Enables or disables all interactive parts together. It is called with false while a request
	 * is in flight and with true when a receiver reports back.
	 */
	final void setFormEnabled(boolean enabled) {
		headerText.setEnabled(enabled);
		creditCardView.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		secondaryButton.setEnabled(enabled);
		cancelView.setEnabled(enabled);
	}

	final void showActionBarProgress(boolean show) {
		// INVISIBLE rather than GONE, so the progress bar keeps its space in the action bar.
		actionBar.setProgressBarVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The intent is read on every resume, and onNewIntent replaces it, so a new intent
		// reconfigures the screen.
		Intent credit = getIntent();

		String intentAction = credit.getAction();
		ParcelablePaymentMethod card = credit.getParcelableExtra("CreditCard data");
		showRemove = credit.getBooleanExtra("SHOW REMOVE", true);

		// An "edit" with no card falls back to the first payment method flagged as default. If
		// there is none, the activity logs a warning and finishes.
		if (card == null && intentAction.equals("edit")){
			// find default card to edit
			for(ParcelablePaymentMethod c : serviceManager.getPaymentMethods()){
				if (c.isDefault()){
					card = c;
					break;
				}
			}
			if(card == null){
				LOG.warn("Did not find a default payment method to edit");
				finish();
				return;
			}
			
		}
		
		if (intentAction.equals("add")) {
			creditCardView.setMode(EditMode.ADD);
			headerText.setText(getResources().getString(StringRes.fz));
			headerText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// In the control app without a network, only the settings prompt appears and
					// nothing is submitted.
					if (appType.getAppType() == AppType.CONTROL_APP && !UiHelper.isNetworkAvailable(view.getContext()))
						DialogHelper.createSettingsPromptDialog(view.getContext()).show();
					else
					if (!showSaveCheckbox) {
						boolean cardDefault = false;
						// A visibility of 0 is View.VISIBLE, so a hidden default checkbox never
						// marks the card as default, even when it is checked.
						if (defaultCheckBox.getVisibility() == 0 && defaultCheckBox.isChecked())
							cardDefault = true;
						// The timer and the progress indicator start only when saveCard reports
						// that the save went ahead.
						if (creditCardView.saveCard(cardDefault)) {
							if (appType.getAppType() == AppType.DEVICE_APP) {
								try {
									// Stops any previous timer and task first, so each save leaves
									// at most one repeating task running.
									if (refreshTimer != null) {
										if (refreshTask != null)
											refreshTask.cancel();
										refreshTimer.cancel();
										refreshTimer.purge();
									}

								}
								catch (Exception exception2) {
									Log.d("DEBUG", "NOOP");
								}
								try {
									refreshTimer = new Timer();
									// A cancelled task cannot be scheduled again
									if (refreshTask != null)
										refreshTask.cancel();
									refreshTask = new CreditCardTimeoutTask(EditCreditCardActivity.this, (byte) 0);
									// The first run is 30000 ms after scheduling, and then the
									// task repeats every 30000 ms until the timer is cancelled.
									refreshTimer.schedule(refreshTask, 30000L, 30000L);
								}
								catch (Exception exception3) {
									Log.d("DEBUG", (new StringBuilder()).append("Start timer error ").append(exception3.toString()).toString());
								}
							}
							showActionBarProgress(true);
							setFormEnabled(false);
						}
					} else {
						// Save-checkbox path: no service request is made. The flags are synced,
						// and the form must pass validate before anything happens.
						onRefresh();
						if(creditCardView.validate())
						{
							if(!enableCheckBox.isChecked()){
								// AMOUNT_DUE is parsed as a double and shown with two decimals;
								// for example, "12.5" becomes "12.50". One button only dismisses
								// the dialog and keeps the screen open; the other broadcasts the
								// card and finishes.
								confirmDialog = DialogHelper.createSingleMessageDialog(dialogContext, String.format("%.2f", Double.parseDouble(getIntent().getExtras().getString("AMOUNT_DUE"))), StringRes.gP, confirmListener, StringRes.gQ, discardListener, dismissListener);
								confirmDialog.show();
							}
							else{
								// With storing checked, the card is broadcast and the screen
								// closes without asking.
								creditCardView.sendPaymentMethodBroadcast();
								finish();
							}
						}
					}
				}
			});
			removeButton.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);
			actionBar.setTitle(getString(StringRes.ln));
		}
		else if (intentAction.equals("edit")) {
			actionBar.setTitle(getString(StringRes.gb));
			creditCardView.setMode(EditMode.EDIT);
			headerText.setText(getResources().getString(StringRes.gc));
			// Edit submit: updateCard runs only when there is a network in the control app, and it
			// runs directly in the device app. Progress and disabling happen only if the update
			// went ahead.
			headerText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					boolean cardDefault = false;
					if (defaultCheckBox.getVisibility() == 0 && defaultCheckBox.isChecked())
						cardDefault = true;
					if (appType.getAppType() == AppType.CONTROL_APP) {
						if (UiHelper.isNetworkAvailable(view.getContext())) {
							if (creditCardView.updateCard(cardDefault)) {
								showActionBarProgress(true);
								setFormEnabled(false);
							}
						} else {
							setFormEnabled(true);
							Dialog settingsDialog = DialogHelper.createSettingsPromptDialog(EditCreditCardActivity.this);
							settingsDialog.show();
						}
					} else
					if (creditCardView.updateCard(cardDefault)) {
						showActionBarProgress(true);
						setFormEnabled(false);
					}
				}
			});
			if (showRemove) {
				removeButton.setVisibility(View.VISIBLE);
				removeButton.setText(getResources().getString(StringRes.he));
			}
			else {
				removeButton.setVisibility(View.GONE);
			}
			secondaryButton.setVisibility(View.GONE);
			defaultCheckBox.setEnabled(true);
            setViewAlpha(defaultCheckBox, 1);
			// setChecked fires the default checkbox's listener, which syncs the flags before
			// loadPaymentMethod fills the form.
			defaultCheckBox.setChecked(card.isDefault());
			creditCardView.loadPaymentMethod(card);
		}
		
		// Re-enables the form on every resume, whatever state it was left in.
		setFormEnabled(true);
		
		// Hide the keyboard by default
		UiHelper.hideKeyboard(this, removeButton);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregister broadcast receiver for payment status changes
		try {
			// Each unregister sits in its own try block, because onPause may already have removed
			// paymentUpdateReceiver, and unregistering a receiver that is not registered throws.
			unregisterReceiver(paymentStatusReceiver);
			}
		catch (Exception e) {
		}

		try {
			unregisterReceiver(paymentUpdateReceiver);
			}
		catch (Exception e) {
		}
		if(appType.getAppType() == AppType.CONTROL_APP){
			try {
				// In the control app, the destroying thread is blocked for one second.
				Thread.sleep(1000);
				}
			catch (Exception e) {
			}			
		}
		else {
			try {
				// The catch also covers the case where no save ever created a timer and
				// refreshTimer is still null.
				refreshTimer.cancel();
				refreshTimer.purge();
			}
			catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Unregister broadcast receiver for payment method updates
		try {
			unregisterReceiver(paymentUpdateReceiver);
			}
		// Thrown if the receiver is not registered
		catch (IllegalArgumentException e) {
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is stored first, so the onResume that follows reads the new action and
		// extras.
		setIntent(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	protected final boolean checkSignedIn() {
    	// Returns true only when sign-in is required and the user is signed in; without protection
    	// it returns false. A signed-out user is sent to the error screen only while activeFlag is
    	// false.
    	if (passwordProtected) {
    		// Make sure the user is signed in
       		if (!serviceManager.isSignedIn()) {
    	        if (!activeFlag) {
    	        	// Redirect to sign in
    	            ErrorHelper.startErrorActivity(this, new ParcelableError(ParcelableError.Type.NOT_SIGNED_IN, null, null));
    	        }
    		    return false;
            }
    		else {
    			// User is signed in
    			return true;
    		}
    	}
   		else {
   			return false;
   		}
	}

	/**
	 * Receiver for payment status changes
	 */
	private final BroadcastReceiver paymentStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-enable elements on page
			if (appType.getAppType() == AppType.CONTROL_APP) {
				setFormEnabled(true);
				showActionBarProgress(false);
			}
			
			// An error extra means the request failed. Otherwise the update receiver is registered
			// again before fetchPaymentMethods is called, because onPause unregisters it and
			// only this path restores it after a pause.
			if (intent.hasExtra("UI_ERROR_PARCELABLE")) {
				// If the error cannot be read, the control app reports a connection problem; the
				// device app only hides the progress indicator.
				ParcelableError error = ErrorHelper.getErrorFromIntent(intent);
				
				if (error != null) {
					// Show the reported error
					ErrorHelper.startErrorActivity(context, error);
				}
				else if (appType.getAppType() == AppType.CONTROL_APP) {
					// Report a connection problem
					ParcelableError internalError = new ParcelableError();
					internalError.setType(ParcelableError.Type.CONNECTION_PROBLEM);
					ErrorHelper.startErrorActivity(context, internalError);
				}
				showActionBarProgress(false);

			}
			else {
				// Set up the receiver to now listen for the payment methods update broadcast intent
				registerReceiver(paymentUpdateReceiver, new IntentFilter("com.brametor.android.INTENT_UPDATE_PAYMENT_METHODS"), appType.getPermission(), null);

				// Refresh the payment methods
				serviceManager.fetchPaymentMethods();
				// In the control app, the form stays disabled during the fetch until
				// paymentUpdateReceiver re-enables it.
				if (appType.getAppType() == AppType.CONTROL_APP) {
					setFormEnabled(false);
				}
			}
		}
	};
	
	/**
	 * Broadcast receiver for payment method updates
	 */
	BroadcastReceiver paymentUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showActionBarProgress(false);
			setFormEnabled(true);
			// Result 1 tells the caller that the payment methods were refreshed after a change.
			EditCreditCardActivity.this.setResult(1);
			finish();
		}
	};
	
	/**
	 * Applies the custom texts to the header and the remove button.
	 */
	@Override
	public final void onTextsApplied() {
		// The two arrays are parallel: each string resource goes with the view id at the same
		// index, so the header gets StringRes.lT and the remove button gets StringRes.he.
		applyTexts(new int[] {
				StringRes.lT,
				StringRes.he,
				},
				new int[] {
				IdRes.fp,
				IdRes.fu,
				});
	}
	
	// Apply custom label texts to the credit card form
	private void applyCardLabels() {
    	int[] ids = new int[] {
    			IdRes.fc,
    			IdRes.fe,
    			IdRes.eZ,
    			IdRes.fg,
    			IdRes.fh,
    			IdRes.eY,
    			IdRes.eT,
    			IdRes.eK,
    			IdRes.eP,
    			IdRes.eX
    	};

		int[] ids2 = new int[] {
				StringRes.fW,
				StringRes.fY,
				StringRes.fO,
				StringRes.ga,
				StringRes.ge,
				StringRes.fA,
				StringRes.fw,
				StringRes.ft,
				StringRes.fv,
				StringRes.fy
		};
		// The loop follows the 10 string ids, matched index by index to the 10 view ids. A null
		// custom string or a view missing from the form leaves that label unchanged.
		for (int i = 0; i < ids2.length; i++) {
			String text = customUI.getStringResource(ids2[i]);
			if (text != null) {
				TextView view = (TextView)creditCardView.findViewById(ids[i]);
				if (view != null) {
					view.setText(text);
				}
			}
		}
    }

	// Apply custom hint texts to the credit card input fields
	private void applyCardHints() {
		int[] ids = new int[] {
				IdRes.fb,
				IdRes.fd,
				IdRes.fa,
				IdRes.eQ,
				IdRes.eI,
				IdRes.eN,
				IdRes.eV,
				IdRes.fj
		};

		int[] ids2 = new int[] {
				StringRes.fW,
				StringRes.fY,
				StringRes.fV,
				StringRes.fw,
				StringRes.ft,
				StringRes.fv,
				StringRes.fy,
				StringRes.gf
		};
		// The 8 string ids are paired index by index with the 8 input fields. A null string or a
		// missing field keeps the layout's own hint.
		for (int i = 0; i < ids2.length; i++) {
			String text = customUI.getStringResource(ids2[i]);
			if (text != null) {
				EditText editText = (EditText)creditCardView.findViewById(ids[i]);
				if (editText != null) {
					editText.setHint(text);
				}
			}
		}
	}
    /**
     * A zero-duration AlphaAnimation with fillAfter holds the view at the given alpha. For
     * example, 0.5 dims the view to half, and 1 restores full opacity.
     */
    static private void setViewAlpha(View view, float alpha) {
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		view.startAnimation(animation);
    }

    /**
     * When storing is checked, future use follows the default checkbox; when it is not, both flags
     * are false, whatever the default checkbox shows.
     */
    public final void onRefresh() {
			// Check the checkboxes and then link to the view.
			if (enableCheckBox.isChecked()) {
				creditCardView.setStored(true);
				creditCardView.setFutureUse(defaultCheckBox.isChecked());
			}
			else {
				creditCardView.setStored(false);
				creditCardView.setFutureUse(false);
			}
		}
	/**
	 * Closes the dialog and keeps the form open, so the user can change the store choice before
	 * submitting again.
	 */
	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	/**
	 * Broadcasts the entered card and closes the screen even though storing is unchecked.
	 */
	DialogInterface.OnClickListener discardListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// finish activity
			creditCardView.sendPaymentMethodBroadcast();
			EditCreditCardActivity.this.finish();
		}
	};
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
		}
	};
	/**
	 * In save-checkbox mode, back sends the same cancellation broadcast as the cancel view before
	 * the default handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (showSaveCheckbox) {
			if(showSaveCheckbox){

	    		Intent i = new Intent("ADD_NEW_PAYMENT_METHOD_CANCELLED");

	    		sendBroadcast(i);
	    	}
			UiHelper.hideKeyboard(this, cancelView);
		}
		super.onBackPressed();
	}
}
