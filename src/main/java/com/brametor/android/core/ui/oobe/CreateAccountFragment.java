/*
 * Runs the account-creation step of the setup flow, checking the entered email and password
 * locally and then asking the service whether the account exists. submit validates the fields,
 * registers accountExistsReceiver and calls checkIfAccountExists. The receiver unregisters itself
 * on the first reply, then shows a dialog or navigates to CREATE_ACCOUNT_INFO with the filled
 * accountInfo. The hosting activity must implement OobeHost, because onCreateView casts it and the
 * later steps go through that handler.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.LoggerFactory;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;

import org.slf4j.Logger;

/**
 * Fragment of the OOBE flow for creating an account.
 */
public class CreateAccountFragment extends ItsOnFragment implements OobeStepHandler {

  /** Logging */
  static final Logger LOG = LoggerFactory.getLogger(CreateAccountFragment.class);
  /**
   * Created anew in each onCreateView; on a VALID_EMAIL reply it receives the email and password
   * and is passed on to the next step.
   */
  ParcelableAccountInformation accountInfo;

  /** The activity host */
  OobeHost handler;

  /** Email input field */
  EnhancedEditText emailField;

  /** Confirm email input field */
  private EnhancedEditText confirmEmailField;

  /** Password input field */
  EnhancedEditText passwordField;

  /** Confirm password input field */
  private EnhancedEditText confirmPasswordField;

  /**
   * Set by submit from the raw field text; only its trimmed form is tested for emptiness, so the
   * untrimmed value is what the service checks.
   */
  private String email;

  /** Broadcast receiver for the check account exists result. */
  BroadcastReceiver accountExistsReceiver = new BroadcastReceiver() {
    // Handles one account-check broadcast per submit: because it unregisters itself first, later
    // broadcasts are ignored until submit registers it again.
    @Override
    public void onReceive(Context context, Intent intent) {

      // Unregister after the first result.
      context.unregisterReceiver(this);

      // Reverses the setButtonsVisible(true, checking_account, ...) call made in submit before the
      // result is examined, so it happens for every reply; a missing or unrecognized result then
      // shows nothing else.
      handler.setButtonsVisible(false,-1,-1);

      String result = intent
          .getStringExtra("CHECK_ACCOUNT_EXISTS_RESULT");
      if (result != null) {
        if (result.equals("ACCOUNT_EXISTS")) {
          updateOverlay().showDialog(14);
        } else if (result
            .equals("INVALID_EMAIL")) {
          updateOverlay().showDialog(9);
        } else if (result.equals("VALID_EMAIL")) {
          // Copies the current field text rather than the saved email, so the credentials reflect
          // the fields as they are when the reply arrives.
          accountInfo.setEmailAddress(emailField.getText().toString());
          accountInfo.setPassword(passwordField.getText().toString());
          handler.navigate(OobeStep.CREATE_ACCOUNT_INFO, accountInfo);
        } else if (result.equals("FAILURE") ||
          result.equals("FAILURE_RETRY")) {
          // Both failure results show the same dialog, and no new check is started here.
          updateOverlay().showDialog(13);
        }
      }

    }
  };

  @Override
  public final void showScreen(Object data) {
    // Nothing to do here.
  }

  /**
   * Reloads content.
   */
  @Override
  public final void reloadContent() {
    // Nothing to do here
  }

  /*
   * (non-Javadoc)
   * @see Fragment#onCreateView(android.view.LayoutInflater,
   * android.view.ViewGroup, android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // A new object for each view creation means data from an earlier visit to this screen is not
    // carried over.
    accountInfo = new ParcelableAccountInformation();

    try {
      // If the activity does not implement OobeHost, the cast fails and is rethrown with the
      // activity's string form in the message.
      handler = (OobeHost) getActivity();
    } catch (ClassCastException e) {
      throw new ClassCastException(getActivity().toString() + " must implement OOBEFragmentHandler");
    }

    View v = inflater.inflate(LayoutRes.createAccountFragment, container, false);

    // Get elements from layout
    emailField = (EnhancedEditText) v.findViewById(IdRes.createAccountEmail);
    confirmEmailField = (EnhancedEditText) v.findViewById(IdRes.createAccountConfirmEmail);
    passwordField = (EnhancedEditText) v.findViewById(IdRes.createAccountPassword);

    confirmPasswordField = (EnhancedEditText) v.findViewById(IdRes.createAccountConfirmPassword);
    
    // Warns as soon as the password field loses focus with fewer than 6 characters, the same
    // minimum that submit enforces.
    passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus == false) {
          // When we lose focus, if the password is too short, flag the user
          if (passwordField.getText().length() < 6) {
            DialogHelper.showText(v.getContext(), 
                getString(StringRes.password_too_short,6));
          }
        }
      }
    });

    applyTextColors(v);
    return v;
  }

  /*
 * (non-Javadoc)
 * @see Fragment#onResume()
 */
  @Override
  public void onResume() {
    super.onResume();

    // The title and both button captions are set again each time the fragment resumes, because the
    // buttons belong to the host activity rather than to this fragment's layout.
    handler.showTitle(StringRes.createAccountTitle);

    // Set the buttons
    handler.getSecondaryButton().setVisibility(View.VISIBLE);
    handler.getPrimaryButton().setVisibility(View.VISIBLE);
    handler.getPrimaryButton().setText(StringRes.createAccountSubmit);
    handler.getSecondaryButton().setText(StringRes.createAccountCancel);
  }

  /*
   * @see com.brametor.android.core.ui.oobe.OobeStepHandler#getView2()
   */
  @Override
  public final View getView2() {
    return null;
  }

  /*
   * @see com.brametor.android.core.ui.oobe.OobeStepHandler#hideKeyboard()
   */
  @Override
  public final void hideKeyboard() {
    try {
      // Unregistering a receiver that is not registered throws IllegalArgumentException, which is
      // swallowed here, so the call does no harm whether a check is pending or the receiver has
      // already removed itself.
      context.unregisterReceiver(accountExistsReceiver);
    } catch (IllegalArgumentException e) {
      // The receiver is not registered.
    }
  }

  /*
   * @see com.brametor.android.core.ui.oobe.OobeStepHandler#submit()
   */
  @Override
  public final void submit() {
    // Save the email entered
    email = emailField.getText().toString();

    // Checks run in a fixed order and stop at the first failure: blank email, password under 6
    // characters, email confirmation mismatch, then password confirmation mismatch. For example, a
    // blank email with a short password reports only the blank email.
    if (email.trim().length() == 0) {
      ((ItsOnActivity) getActivity()).showDialog(8);
      return;
    }
    if (passwordField.getText().length() < 6) {
      DialogHelper.showText(context,
                            getString(StringRes.password_too_short,6));
      return;
    }
    if (!confirmEmailField.getText().toString().equals(emailField.getText().toString())) {
      DialogHelper.showMessage(context, StringRes.emailMismatch);
      return;
    }
    if (!confirmPasswordField.getText().toString().equals(passwordField.getText().toString())) {
      DialogHelper.showMessage(context, StringRes.password_mismatch);
      return;
    }

    // Get the service connector from the Activity Host
    ItsOnServiceConnector preferences = ((ActivityHost) getActivity()).getPreferences();
    // Without a connector, nothing is registered or sent and the user sees no message, only a log
    // warning.
    if (preferences == null) {
      LOG.warn("Service connector is null!");
      return;
    }

    // Register to receive our check account exists results
    IntentFilter purchaseResetFilter = new IntentFilter(
        "com.brametor.android.INTENT_CHECK_ACCOUNT_EXISTS_RESULT");
    // The receiver is registered before the request is sent, so a quick reply cannot be missed;
    // the permission from AppConfig limits which senders may deliver the result.
    context.registerReceiver(accountExistsReceiver,
                                           purchaseResetFilter,
      AppConfig.getInstance(
          ((ItsOnActivity) getActivity()).getApplicationContext())
        .getPermission(),
                                           null);

    handler.setButtonsVisible(true, StringRes.checking_account, -1);
    // Call our service
    preferences.checkIfAccountExists(email);
  }

  /*
   * @see com.brametor.android.core.ui.oobe.OobeStepHandler#cancel()
   */
  @Override
  public final void cancel() {
    // Go back to the account link screen.
    handler.navigate(OobeStep.ACCOUNT_LINK, null);
  }

  /**
   * Grab the current activity reference so we can show dialogs
   * 
   * @return ItsOnActivity
   */
  public final ItsOnActivity updateOverlay() {
    // Resolved each time it is called, so the receiver shows its dialog through whichever activity
    // is attached when the reply arrives.
    return (ItsOnActivity) getActivity();
  }

  /**
   * Applies colors to the text.
   */
  private void applyTextColors(View v) {
    // Every listed label gets the same createAccountLabel color; labels missing from the layout
    // are skipped.
    int[] ids = { IdRes.createAccountTitle,
                   IdRes.createAccountEmailLabel, IdRes.createAccountConfirmEmailLabel,
                   IdRes.createAccountPasswordLabel, IdRes.createAccountConfirmPasswordLabel };

    for (int i = 0; i < ids.length; i++) {
      TextView tv = (TextView) v.findViewById(ids[i]);
      if (tv != null) {
        tv.setTextColor(getResources().getColor(ColorRes.createAccountLabel));
      }
    }
  }

}
