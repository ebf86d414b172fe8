package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.UiHelper;

final class TutorialStep implements OobeStepHandler {
	final OOBEActivity activity;
	TutorialView tutorialView;
	
	/**
	 * The state the application was in before running the tutorial
	 */
	OobeStep previousState;
	
	Context context;
	
	public TutorialStep(OOBEActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public final View getView2() {
		if(tutorialView == null) {
			tutorialView = new TutorialView(context, true);
		}
		return tutorialView;
	}

	@Override
	public final void showScreen(Object data) {
		// Captured on every show, before this step sets its own state, so finishTutorial knows
		// where the tutorial was entered from.
		previousState = activity.getSelectedTag();
		activity.setPostInitStep(OobeStep.TUTORIAL);
		refreshButtons();
		activity.statusText.setText(StringRes.tutorial_title);
	}
	
	@Override
	public final void submit() {

		if(tutorialView.isAtEnd()) {
			// Done with the tutorial
			activity.setPostInitStep((OobeStep)null);
			// On SDK 11 and later the tutorial returns to the app and closes. On SDK 10 and
			// earlier it starts the main dashboard instead.
			if(Build.VERSION.SDK_INT > 10) {
				finishTutorial();
			}
			else {
				activity.startMainDashboard();
			}
		}
		else {
			// Go to next step
			tutorialView.showNext();
			refreshButtons();
		}		
		
	}
	
	@Override
	public final void cancel() {
		// Back moves one page. On the first page it acts as cancel and leaves exactly as Done
		// does.
		if(!tutorialView.isAtStart()) {
			// Go to previous step
			tutorialView.showPrevious();
			refreshButtons();
		}
		else {
			// Cancel the tutorial
			activity.setPostInitStep((OobeStep)null);
			if(Build.VERSION.SDK_INT > 10) {
				finishTutorial();
			}
			else {
				activity.startMainDashboard();
			}
		}
	}
	
	@Override
	public final void hideKeyboard() {
    	activity.contentContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Determine and set the text for the Next/Prior buttons
	 */
	private void refreshButtons() {
		// Called after every page change so the labels match the current page.
		if(tutorialView.isAtEnd()) {
			activity.primaryButton.setText(StringRes.done);
		}
		else {
			activity.primaryButton.setText(StringRes.next);
		}
		activity.primaryButton.setEnabled(true);
		activity.primaryButton.setVisibility(View.VISIBLE);

		activity.secondaryButton.setVisibility(View.VISIBLE);
        activity.secondaryButton.setEnabled(true);
		
		if(tutorialView.isAtStart()) {
	    	activity.secondaryButton.setText(StringRes.cancel);
	    	activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		else {
	    	activity.secondaryButton.setText(StringRes.back);
	    	activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(CoreDrawables.back_arrow, 0, 0, 0);
		}
	}
	
	/**
	 * Return the user to the application and disable the startup OOBE mode (do not call startMainDashboard)
	 */
	private void finishTutorial() {
		// Done before either navigation so every exit path disables it.
		UiHelper.disableOobe(context);
		
		if(previousState != null) {
			// In these states return to home rather than the dashboard
			switch (previousState) {
			// Entered from the join or porting screens, the user goes home rather than to the
			// dashboard.
			case ACCOUNT_JOIN_NEW_NUMBER:
			case NUMBER_PORTING_YESNO:
			case NUMBER_PORTING:
				activity.goHome();
				break;
			default:
				// Go back to the dashboard in this application
				activity.goToDashboard();
			}
		}
		else {
			activity.goToDashboard();
		}
		
		// Runs after either navigation so this activity does not remain behind it.
		activity.finish();
	}
}
