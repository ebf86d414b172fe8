package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brametor.android.core.StringRes;

final class PortingYesNoStep implements OobeStepHandler {
	final OOBEActivity activity;
	TextOnlyView textView;
	Context context;
	
	public PortingYesNoStep(OOBEActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public final View getView2() {
		if(textView == null) {
			textView = new TextOnlyView(context);
			textView.setPrimaryText(StringRes.portingYesNoPrimary);

			// TODO: this should be set better, possibly by pulling a V10 to fetch account names
			String secondaryTextTemplate = activity.getString(StringRes.portingYesNoSecondary);
			// getLine1Number can return null when the number is unknown; an empty string is then
			// put into the template.
			String rawLine1Number = ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			String line1Number = rawLine1Number == null ? "" : PhoneNumberUtils.formatNumber(rawLine1Number);
			// The template is filled with exactly one argument, the formatted number.
			textView.setSecondaryText(String.format(secondaryTextTemplate, line1Number));
		}
		return textView;
	}

	@Override
	public final void showScreen(Object data) {
		activity.contentContainer.setVisibility(View.VISIBLE);
		activity.setPostInitStep(OobeStep.NUMBER_PORTING_YESNO);
		activity.statusText.setText(StringRes.portingTitle);

		activity.secondaryButton.setVisibility(View.VISIBLE);
		activity.secondaryButton.setText(StringRes.cancel);
		activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		activity.secondaryButton.setEnabled(true);

		activity.primaryButton.setText(StringRes.portingYes);
		activity.primaryButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void submit() {
		// Boolean true makes NumberPortingStep2 set goToConfirmation to false, so the form stays
		// open for input.
		activity.navigate(OobeStep.NUMBER_PORTING, new Boolean(true));
	}

	@Override
	public final void cancel() {
		activity.showDialog(2);
	}
	
	@Override
	public final void hideKeyboard() {
	}
}
