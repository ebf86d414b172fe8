/*
 * Drives the number porting form of the setup flow. showScreen sets up the buttons, registers
 * three receivers (port status, address verification and carrier list) and asks the service for
 * the port info and the carrier list. The replies come back through those receivers, which read
 * and change this object's view, its activity and goToConfirmation. submit validates the form,
 * copies it into the activity's shared porting information, and then either shows a dialog or
 * starts address verification. getView2 must run before showScreen, which uses the view, and
 * hideKeyboard undoes the registrations made by showScreen.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brametor.android.api.ParcelablePortingInformation;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;

public class NumberPortingStep2 implements OobeStepHandler {
	NumberPortingView numberPortingView;
	final OOBEActivity activity;
	/**
	 * When true, the receivers carry on to verification or the yes/no page instead of stopping on
	 * the form; showScreen sets it on each showing.
	 */
	boolean goToConfirmation;
    BroadcastReceiver portStatusReceiver;
    BroadcastReceiver verifyAddressReceiver;
    BroadcastReceiver carrierListReceiver;
    Context context;

	public NumberPortingStep2(OOBEActivity activity, Context context) {
		this.activity = activity;
		goToConfirmation = false;
		// The receivers are built once and kept, so hideKeyboard can unregister the same instances
		// that showScreen registered.
		portStatusReceiver = new PortStatusReceiver(this);
		verifyAddressReceiver = new VerifyAddressReceiver(this);
		carrierListReceiver = new CarrierListReceiver(this);
		this.context = context;
	}

    /**
     * Called when a port has completed or failed, or no porting details exist. If no handler is
     * registered for NUMBER_PORTING_YESNO, or the form was opened to wait for the user (the
     * yes/no page's "yes"), the user stays on this form with progress hidden and focus on the
     * carrier field, so they can fill it in or retry.
     */
    final void advanceFromPorting() {
        if(goToConfirmation && activity.stateHandlers.get(OobeStep.NUMBER_PORTING_YESNO) != null) {
            activity.navigate(OobeStep.NUMBER_PORTING_YESNO, null);
        }
        else {
            // In case of error, it would be nice to actually communicate what the error was.
            numberPortingView.hideProgress();
            numberPortingView.requestCarrierFocus();
        }
    }

	@Override
	public final View getView2() {
		// The view is built once and reused, but a new visibility listener is attached on every
		// call.
		if(numberPortingView == null) {
			numberPortingView = new NumberPortingView(context);
		}
		
		numberPortingView.setListener(new NumberPortingVisibilityListener(this));			
		
		return numberPortingView;
	}


	@Override
	public final void showScreen(Object data) {
		showPortingStep();
		
		activity.statusText.setText(getTitleTextId());
		activity.secondaryButton.setVisibility(View.VISIBLE);
    	activity.secondaryButton.setText(getButtonTextId());
    	activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    	activity.secondaryButton.setEnabled(true);
    	
    	numberPortingView.displayInformation(activity.portingInformation);
    	
    	activity.primaryButton.setText(StringRes.next);
    	// Next is shown only once the form holds a phone number; NumberPortingVisibilityListener
    	// toggles it later as the form's validity changes.
    	activity.primaryButton.setVisibility(numberPortingView.hasPhoneNumber() ? View.VISIBLE : View.INVISIBLE); 
    	activity.primaryButton.setEnabled(true);
    	
    	// All three receivers are registered on every showing and removed again in hideKeyboard.
    	OOBEActivity.registerReceiver(activity,
    	        portStatusReceiver,
    	        new IntentFilter("com.brametor.android.INTENT_PORT_NUMBER_INFO"),
    	        ItsOnActivity.appType.getPermission(), 
    	        null);

    	OOBEActivity.registerReceiver(activity,
    	        verifyAddressReceiver,
    	        new IntentFilter("com.brametor.android.INTENT_VERIFY_PORTING_ADDRESS"),
    	        ItsOnActivity.appType.getPermission(), 
    	        null); 

    	OOBEActivity.registerReceiver(activity,carrierListReceiver,
    			new IntentFilter("com.brametor.android.INTENT_PORT_CARRIER_LIST"),
    			ItsOnActivity.appType.getPermission(), null); 


    	// Worked cases: null gives true, Boolean.FALSE gives true, Boolean.TRUE (sent by the
    	// yes/no page) gives false, and any non-Boolean object gives false.
    	if (data != null && (!(data instanceof Boolean) || ((Boolean)data).booleanValue())) {
    		goToConfirmation = false;
    	} else {
    		goToConfirmation = true;
    	} 	

    	// Both fetches are requested after the receivers are registered, so their reply broadcasts
    	// have a receiver waiting.
    	activity.serviceManager.fetchPortInfo();
    	activity.serviceManager.fetchPortCarrierList();

	}
	
	protected void showPortingStep() {
		activity.setPostInitStep(OobeStep.NUMBER_PORTING);
	}
	
	protected int getButtonTextId() {
		return StringRes.cancel;
	}
	
	protected int getTitleTextId() {
		return StringRes.portingTitle;
	}

		
	@Override
	public final void submit() {
		
		// If validation fails, nothing further happens.
		if(numberPortingView.validate()) {
			// The porting information can be null here, for example after PortStatusReceiver
			// received no port info from the service.
			if(activity.portingInformation == null) {
				activity.portingInformation = new ParcelablePortingInformation();
			}
		
			numberPortingView.fillInformation(activity.portingInformation);
			// What the form holds now must reach the service before the port starts.
			OOBEActivity.setPortingInfoChanged(activity, true);
			
			// Dialogs 5 and 6 take precedence; verification starts only when neither applies.
			if(OOBEActivity.isPortingConfirmationRequired(activity)) {
				activity.showDialog(5);
			} else if(OOBEActivity.isPinInvalid(activity, activity.portingInformation.getPin())) {
				activity.showDialog(6);
			} else {
		    	// The progress state stays up until VerifyAddressReceiver hides it when the result
		    	// arrives.
		    	activity.setButtonsVisible(true, StringRes.portingInProgress, -1);		    	
		    	activity.serviceManager.verifyPortingAddress(activity.portingInformation);
			}
			
		}		
	}
	
	@Override
	public void cancel() {
		activity.showDialog(2);
	}
	


	@Override
	public final void hideKeyboard() {
		// The focused child is null when no field has focus; the keyboard is then left alone, but
		// the unregistering below still runs.
		View v = numberPortingView.getFocusedChild();
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
        // Each unregister has its own try, so an IllegalArgumentException for a receiver that is
        // not registered, as on a second call, does not skip the others.
        try {
        	OOBEActivity.unregisterReceiver(activity, portStatusReceiver);
        } catch (IllegalArgumentException e) {
        } 
        try {
        	OOBEActivity.unregisterReceiver(activity, verifyAddressReceiver);
        } catch (IllegalArgumentException e) {
        }   
        try {
        	OOBEActivity.unregisterReceiver(activity, carrierListReceiver);
        } catch (IllegalArgumentException e) {
        } 
    	activity.contentContainer.setVisibility(View.VISIBLE);
	}
	
}
