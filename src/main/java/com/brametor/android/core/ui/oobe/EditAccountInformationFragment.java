/*
 * Shows a form in the out-of-box setup flow where the user fills in name and postal address, with
 * the email address taken from the account information and shown read-only. The host activity
 * passes the account in through showScreen, which must happen before the view is built, because
 * onCreateView and onResume read the email from it. The account is also saved to and restored from
 * the instance state bundle. When focus leaves the email, state or postal code field, a non-empty
 * value is checked and a message dialog is shown if it fails. submit checks required fields and
 * then formats, and only when both pass does it copy the form into the account and ask the host to
 * move to the security-question step; cancel goes back to the create-new step.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.LoggerFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.InputValidator;

import org.slf4j.Logger;

/**
 * A simple form which allows a user to edit and submit their information.
 * 
 */
public class EditAccountInformationFragment extends ItsOnFragment implements OobeStepHandler
{
    private final static Logger log = LoggerFactory.getLogger(EditAccountInformationFragment.class);

    /**
     * Account being edited; it is set by showScreen or restored from saved state, and submit fills
     * it with name and address before handing it to the next step.
     */
    private ParcelableAccountInformation accountInformation;

    /**
     * Host activity, taken from getActivity in onCreateView; it drives navigation, the title and
     * the shared primary and secondary buttons.
     */
    private OobeHost handler;

    private EnhancedEditText firstNameField;

    private EnhancedEditText lastNameField;

    /**
     * Read-only after onCreateView, but submit still checks it, since its text comes from the
     * account information.
     */
    EnhancedEditText emailField;

    private EnhancedEditText streetAddressField;

    /**
     * Optional second address line; submit copies it without checking it.
     */
    private EnhancedEditText streetAddress2Field;

    private EnhancedEditText cityField;

    EnhancedEditText stateField;

    EnhancedEditText postalCodeField;

    /**
     * Country is copied into the address but, unlike the other address fields, submit neither
     * requires nor validates it.
     */
    private EnhancedEditText countryField;

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no account was ever given.
        if (accountInformation != null)
        {
            // The class name serves as the bundle key, matching the lookup in onCreateView.
            outState.putParcelable(ParcelableAccountInformation.class.getName(), accountInformation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        try
        {
            // The cast fails if the activity is not an OobeHost; the rethrow only adds the
            // activity to the message.
            handler = (OobeHost) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(
                    getActivity().toString() + " must implement OOBEFragmentHandler");
        }

        View view = inflater.inflate(LayoutRes.edit_account_information,
                container, false);

        // Saved state overrides any value given through showScreen, so a recreated fragment keeps
        // the account it was editing.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(ParcelableAccountInformation.class.getName()))
            {
                accountInformation = (ParcelableAccountInformation) savedInstanceState
                        .getParcelable(ParcelableAccountInformation.class.getName());
            }
        }

        firstNameField = (EnhancedEditText) view.findViewById(IdRes.first_name);

        lastNameField = (EnhancedEditText) view.findViewById(IdRes.last_name);
        // Moving focus down from the last name goes directly to the street address field.
        lastNameField.setNextFocusDownId(IdRes.street_address);

        emailField = (EnhancedEditText) view.findViewById(IdRes.email);
        // Checks only when focus leaves the field, and only a non-empty value, so an empty field
        // gives no dialog here; submit reports an empty field instead.
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                String email;

                if (!hasFocus)
                {
                    email = emailField.getText().toString();
                    if (!email.equals("") && !InputValidator.isValidEmail(emailField.getText().toString()))
                    {
                        DialogHelper.showMessage(v.getContext(),
                                StringRes.email_invalid);
                    }
                }
            }
        });
        // Needs accountInformation to be set already; a null value here throws before the view is
        // returned.
        emailField.setText(accountInformation.getEmailAddress());
        // The email is shown but cannot be edited.
        emailField.setEnabled(false);

        streetAddressField = (EnhancedEditText) view.findViewById(IdRes.street_address);
        streetAddress2Field = (EnhancedEditText) view.findViewById(IdRes.street_address2);
        cityField = (EnhancedEditText) view.findViewById(IdRes.city);
        stateField = (EnhancedEditText) view.findViewById(IdRes.state);
        // Same leave-focus check as the email field, using isValidState and its own message text.
        stateField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                String state;

                if (!hasFocus)
                {
                    state = stateField.getText().toString();
                    if (!state.equals("") && !InputValidator.isValidState(stateField.getText().toString()))
                    {
                        DialogHelper.showMessage(v.getContext(),
                                StringRes.state_invalid_message);
                    }
                }
            }
        });

        postalCodeField = (EnhancedEditText) view.findViewById(IdRes.postal_code);
        // Same leave-focus check again, using isValidPostalCode.
        postalCodeField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                String code;

                if (!hasFocus)
                {
                    code = postalCodeField.getText().toString();
                    if (!code.equals("") && !InputValidator.isValidPostalCode(postalCodeField.getText().toString()))
                    {
                        DialogHelper.showMessage(v.getContext(),
                                StringRes.postal_code_invalid_message);
                    }
                }
            }
        });
        countryField = (EnhancedEditText) view.findViewById(IdRes.country);

        TextView textView;

        // Each hint view is optional in the layout, and a missing one is skipped; the five
        // address-style fields all share the same generic field hint.
        textView = (TextView) view.findViewById(IdRes.first_name_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.first_name_hint));
        }
        textView = (TextView) view.findViewById(IdRes.last_name_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.last_name_hint));
        }
        textView = (TextView) view.findViewById(IdRes.email_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.email_hint));
        }
        textView = (TextView) view.findViewById(IdRes.account_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.account_hint));
        }
        textView = (TextView) view.findViewById(IdRes.account_field_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.field_hint));
        }
        textView = (TextView) view.findViewById(IdRes.street_address_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.field_hint));
        }
        textView = (TextView) view.findViewById(IdRes.street_address2_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.field_hint));
        }
        textView = (TextView) view.findViewById(IdRes.city_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.field_hint));
        }
        textView = (TextView) view.findViewById(IdRes.state_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.field_hint));
        }
        textView = (TextView) view.findViewById(IdRes.postal_code_hint);
        if (textView != null)
        {
            textView.setText(getResources().getString(StringRes.field_hint));
        }

        // Ensure the colors are correct
        applyTextColors(view);

        return view;
    }

    /**
     * Does nothing; content comes only from showScreen and saved state.
     */
    @Override
    public final void reloadContent()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshes the email each time the fragment resumes, so an account given through
        // showScreen while paused shows up.
        emailField.setText(accountInformation.getEmailAddress());

        // The title and both host buttons are shared across steps, so each resume sets them again
        // for this form.
        handler.showTitle(StringRes.edit_account_title);

        // Button setup
        handler.getSecondaryButton().setVisibility(View.VISIBLE);
        handler.getPrimaryButton().setVisibility(View.VISIBLE);
        handler.getPrimaryButton().setText(StringRes.edit_account_primary_button);
        handler.getSecondaryButton().setText(StringRes.edit_account_secondary_button);
    }

    @Override
    public final View getView2()
    {
        // Returns no view; the fragment's own view comes from onCreateView.
        return null;
    }

    @Override
    public final void showScreen(Object data)
    {
        // Throws ClassCastException if data is not a ParcelableAccountInformation; null is stored
        // as is and would break onCreateView and onResume.
        accountInformation = (ParcelableAccountInformation) data;
    }

    @Override
    public final void hideKeyboard()
    {
    }

    @Override
    public final void submit()
    {
        // Stays false unless every required check and then every format check passes. Only the
        // first failing field in order gets a message and focus. Whitespace-only input counts as
        // empty, so '   ' trims to length 0 and is rejected.
        boolean success = false;

        // First set of checks are to ensure all fields are provided
        if (firstNameField.getText().toString().trim().length() == 0)
        {
            DialogHelper.showMessage(context,
                    StringRes.first_name_required);
            firstNameField.requestFocus();
        }
        else if (lastNameField.getText().toString().trim().length() == 0)
        {
            DialogHelper.showMessage(context,
                    StringRes.last_name_required);
            lastNameField.requestFocus();
        }
        else if (emailField.getText().toString().trim().length() == 0)
        {
            DialogHelper.showMessage(context,
                    StringRes.email_required);
            emailField.requestFocus();
        }
        else if (streetAddressField.getText().toString().trim().length() == 0)
        {
            DialogHelper.showMessage(context,
                    StringRes.street_address_required);
            streetAddressField.requestFocus();
        }
        else if (cityField.getText().toString().trim().length() == 0)
        {
            DialogHelper.showMessage(context,
                    StringRes.city_required);
            cityField.requestFocus();
        }
        else if (stateField.getText().toString().trim().length() == 0)
        {
            DialogHelper.showMessage(context,
                    StringRes.state_required);
            stateField.requestFocus();
        }
        else if (postalCodeField.getText().toString().trim().length() == 0)
        {
            DialogHelper.showMessage(context,
                    StringRes.postal_code_required);
            postalCodeField.requestFocus();
        }
        else
        {
            // If we got here then all required fields have text
            success = true;
        }

        // Additional checks for format if the previous checks succeeded
        if (success)
        {
            // Format checks run on the untrimmed text in the order email, state, postal code. For
            // example, a valid email with a bad state stops at the state message, and the postal
            // code is not checked.
            if (!InputValidator.isValidEmail(emailField.getText().toString()))
            {
                DialogHelper.showMessage(context,
                        StringRes.email_invalid);
                emailField.requestFocus();
                success = false;
            }
            else if (!InputValidator.isValidState(stateField.getText().toString()))
            {
                DialogHelper.showMessage(context,
                        StringRes.state_invalid);
                stateField.requestFocus();
                success = false;
            }
            else if (!InputValidator.isValidPostalCode(postalCodeField.getText().toString()))
            {
                DialogHelper.showMessage(context,
                        StringRes.postal_code_invalid);
                postalCodeField.requestFocus();
                success = false;
            }
        }

        if (success)
        {
            // Collected user information into objects so it can be passed through.
            ParcelableAddress address = new ParcelableAddress();
            // Values are stored untrimmed, exactly as typed.
            address.setCity(cityField.getText().toString());
            address.setPostalCode(postalCodeField.getText().toString());
            address.setStateOrProvince(stateField.getText().toString());
            address.setStreetAddress(streetAddressField.getText().toString());
            address.setStreetAddress2(streetAddress2Field.getText().toString());
            address.setCountry(countryField.getText().toString());

            // A new address object replaces any existing contact address rather than updating it.
            accountInformation.setContactAddress(address);

            accountInformation.setFirstName(firstNameField.getText().toString());
            accountInformation.setLastName(lastNameField.getText().toString());

            // Passes the same account object on to the security-question step.
            handler.navigate(OobeStep.CREATE_SECURITY_QUESTION, accountInformation);
        }
    }

    @Override
    public final void cancel()
    {
        // Drops the edits: nothing is copied into the account and no data is passed on.
        handler.navigate(OobeStep.CREATE_NEW, null);
    }

    private void applyTextColors(View root)
    {
        // Only the title and the labels get the setup text color; ids missing from the layout are
        // skipped.
        final int[] textViewIds = {
                IdRes.edit_account_title,
                IdRes.first_name_label,
                IdRes.last_name_label,
                IdRes.email_label,
                IdRes.street_address_label,
                IdRes.city_label,
                IdRes.state_label,
                IdRes.postal_code_label,
                IdRes.country_label
        };

        TextView label = null;
        for (int current : textViewIds)
        {
            label = (TextView) root.findViewById(current);
            if (label != null)
            {
                label.setTextColor(getResources().getColor(
                        ColorRes.oobe_text));
            }
        }
    }
}
