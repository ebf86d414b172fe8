/*
 * Presents a form for entering or changing one payment card with its billing address, checks the
 * input, and hands the result to an ItsOnServiceConnector callback or to a broadcast inside the
 * app's own package. initialize inflates the layout and wires the field listeners: they cut
 * over-long input, switch the highlighted card-type icon and show error dialogs when focus leaves
 * a field; it also sets up the store and future-use check boxes. The mode must be set before
 * loadPaymentMethod, which fills the fields only in EDIT mode and keeps the payment method that
 * updateCard, makeCardPrimary, confirmDelete and the unchanged-number checks read. saveCard,
 * updateCard and buildPaymentMethod all run validate first, which reports only the first problem
 * it finds and focuses that field.
 */
package com.brametor.android.core.ui.account;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableCreditCard;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.views.EnhancedEditText;
import com.brametor.android.core.ui.views.ToggleListener;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.InputValidator;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.LegalInfoHelper;
import com.brametor.android.core.util.TitledDialogBuilder;
import com.brametor.android.core.util.UiHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;

/**
 * View that contains a set of fields and behaviors for adding or editing an existing credit/debit card. 
 */
public class EditCreditCardView extends FrameLayout {

    private static final Logger logger = LoggerFactory.getLogger("EditCreditCardView");

    /** Card type icons. The icon of the type of the entered number is shown highlighted.
     */
    private HashMap <ParcelableCreditCard.Type, ImageView> cardIcons = new HashMap<ParcelableCreditCard.Type, ImageView>();

    /**
     * Maps card types to number of digits allowed.
     */
    HashMap <ParcelableCreditCard.Type, Integer> cardNumberLengths = new HashMap <ParcelableCreditCard.Type, Integer>();
    
    /**
     * Decides how loadPaymentMethod and validate behave. It stays ADD unless setMode is called, so
     * a caller editing a saved card must switch to EDIT before loading it, or the fields stay
     * empty and the loaded card is never kept.
     */
    private EditMode mode = EditMode.ADD;
    
    private EnhancedEditText nameOnCardField;

    EnhancedEditText expiryMonthField;

    EnhancedEditText expiryYearField;

    EnhancedEditText cardNumberField;

    EnhancedEditText securityCodeField;

    EnhancedEditText postalCodeField;

    EnhancedEditText stateField;

    private EnhancedEditText streetAddressField;
    private EnhancedEditText streetAddress2Field;
    private EnhancedEditText cityField;

    private EnhancedEditText countryField;
    
    /**
     * The card being worked on. It is set by loadPaymentMethod in EDIT mode and replaced by
     * buildPaymentMethod. updateCard, makeCardPrimary, confirmDelete and the EDIT branches of
     * validate and enteredCardType read it without a null check, so one of those two calls must
     * come first.
     */
    ParcelablePaymentMethod paymentMethod;
    
    /**
     * Receives the add, update, remove and set-primary requests and fills security data into built
     * payment methods. saveCard and updateCard return false while it is unset, but
     * sendPaymentMethodBroadcast and buildPaymentMethod call it directly.
     */
    ItsOnServiceConnector callback;

    /**
     * Optional observer told after makeCardPrimary and after a confirmed delete; every use checks
     * it for null first.
     */
    SelectionCallback listener;
    
    /**
     * Public so the host can read or preset the boxes. Checking storedCheckBox enables
     * futureUseCheckBox and the EULA text, and both boxes feed updateStoredFlags.
     */
    public CheckBox storedCheckBox;
    public CheckBox futureUseCheckBox;
    public TextView eulaText;
    
    private LinearLayout eulaLayout;
    private LinearLayout storedLayout;
    private LinearLayout futureUseLayout;
    
    /**
     * Constructor
     * 
     * @param context   Active context
     */
    public EditCreditCardView(Context context) {
    	super(context);
        initialize(context);
    }
    
    
    /**
     * Used when the view is inflated from XML. No submit button is given, so the store check box
     * never relabels a button.
     */
    public EditCreditCardView(Context context, AttributeSet attr) {
        super(context, attr);
        initialize(context);
    }

    Button submitButton;
    public EditCreditCardView(Context context, Button button) {
    	super(context);
    	// The button must be assigned before initialize runs, because initialize sets its first
    	// label from the store box state and the box listener relabels it later.
    	this.submitButton = button;
        initialize(context);
    }
    
    public final void setListener(final SelectionCallback listener) {
    	this.listener = listener;
    }

    public final void setCallback(ItsOnServiceConnector callback) {
        this.callback = callback;
    }
    
    /**
     * Call this before loadPaymentMethod. Changing it later also switches the branch validate
     * takes and whether enteredCardType compares the field with the loaded card's masked number.
     */
    public final void setMode(EditMode mode) {
        this.mode = mode;
    }
    
    public final void setNameOnCard(String name) {
        this.nameOnCardField.setText(name);
    }
    
    /**
     * Loads the payment method for editing
     * 
     * @param paymentMethod The payment method details to show
     */
    public final void loadPaymentMethod(final ParcelablePaymentMethod paymentMethod) {
        // Only EDIT fills the form. ADD, and any other mode, leaves the fields untouched and does
        // not keep the payment method.
        if (mode != EditMode.ADD) {

            if (mode == EditMode.EDIT) {
                this.paymentMethod = paymentMethod;

                ParcelableCreditCard creditCard = this.paymentMethod.getCreditCard();

                // Month and year are read only when an expiry date exists, and each one is written
                // only if present, so a missing part leaves that field's earlier text in place.
                if (creditCard.getExpiryDate() != null) {

                    final Integer monthBoxed = creditCard.getExpiryMonth();

                    if (monthBoxed != null) {
                        final int month = monthBoxed;
                        // The stored month is taken as zero-based, matching parseExpiryDate, which
                        // subtracts one before Calendar.set. A stored 0 shows as "01" and 11 shows
                        // as "12", always padded to two digits.
                        expiryMonthField.setText(String.format("%02d", month + 1));
                    }

                    final Integer yearBoxed = creditCard.getExpiryYear();

                    if (yearBoxed != null) {
                        final int year = yearBoxed;
                        expiryYearField.setText(Integer.toString(year));
                    }
                }

                nameOnCardField.setText(creditCard.getNameOnCard());
                // The masked number goes into the field on purpose. enteredCardType and validate
                // compare the field text with it to tell whether the user typed a new number, and
                // skip number checks while it is unchanged.
                cardNumberField.setText(creditCard.getNumberMasked());

                ParcelableAddress addressInfo = creditCard.getAddress();

                this.setAddressFields(addressInfo);
                
                ParcelableCreditCard.Type cardType = creditCard.getType();
                
                // A masked number can still yield a type when its visible digits allow it. When
                // neither the card nor its number gives a known type, the icons keep whatever look
                // they already had.
                if (cardType == null) { // derive type, if not set
                    cardType = UiHelper.getCardType(creditCard.getNumberMasked());
                }
                
                if ((cardType != null) && (cardType != ParcelableCreditCard.Type.UNKNOWN)) {
                    //preset the current card icon to be solid
                    this.updateCardIcons(cardType);
                }
            }
        }
    }
    
    /**
     * Copies an address into the address fields; the card and expiry fields are not touched.
     */
    public final void setAddressFields(ParcelableAddress addressInfo) {
        this.streetAddressField.setText(addressInfo.getStreetAddress());
        final String addressLine2 = addressInfo.getStreetAddress2();

        // The second street line is only written when present, so a null leaves whatever the field
        // held before, while the other fields are always overwritten.
        if (addressLine2 != null) {
            this.streetAddress2Field.setText(addressLine2);
        }

        this.cityField.setText(addressInfo.getCity());
        this.stateField.setText(addressInfo.getStateOrProvince());
        this.postalCodeField.setText(addressInfo.getPostalCode());
        this.countryField.setText(addressInfo.getCountry());
    }
    
    /**
     * Validates the entered card and adds it through the callback.
     * 
     * @param makePrimary Whether to make the card primary or not
     * 
     * @return true if the card was valid and handed to the callback
     */
    public final boolean saveCard(boolean makePrimary) {

        boolean rv = false;
        
        // validate is evaluated first, so its dialogs appear even when no callback is set; the
        // method then still returns false and adds nothing.
        if (this.validate() && (callback != null)) {
            // A fresh payment method is filled, so no id or other data from a loaded card is
            // carried over to the added one.
            final ParcelablePaymentMethod paymentMethod = this.fillPaymentMethod(new ParcelablePaymentMethod());

            // Only true changes the flags here. With false, the new card keeps whatever defaults
            // the fresh objects start with.
            if (makePrimary) {
                final ParcelableCreditCard creditCard = paymentMethod.getCreditCard();
                paymentMethod.setDefault(true);
                creditCard.setPrimary(true);
                paymentMethod.setCreditCard(creditCard);
            }

            this.callback.addPaymentMethod(paymentMethod);
            
            rv = true;
        }
        return rv;
    }
    
    /**
     * Validates the entered values and updates the existing card through the callback.
     * 
     * @param makePrimary Whether to make the card primary or not
     * 
     * @return true if the card was valid and handed to the callback
     */
    public final boolean updateCard(boolean makePrimary) {

        boolean rv = false;
        
        if (validate() && (callback != null)) {

            // fillPaymentMethod writes into the loaded payment method and returns that same
            // object. The local variable and this.paymentMethod therefore refer to one instance,
            // and the card read below is the one just filled.
            ParcelablePaymentMethod paymentMethod = fillPaymentMethod(this.paymentMethod);
            ParcelableCreditCard creditCard = this.paymentMethod.getCreditCard();
            
            // Unlike saveCard, false is written as well, so updating with makePrimary false clears
            // a primary mark the card had before.
            this.paymentMethod.setDefault(makePrimary);
            creditCard.setPrimary(makePrimary);
            
            this.paymentMethod.setCreditCard(creditCard);
            
            callback.updatePaymentMethod(paymentMethod);
            
            rv = true;
        }
        return rv;
    }
    
    /**
     * Makes this card the primary payment method through the callback and notifies the listener.
     * 
     */
    public final void makeCardPrimary() {
        
        if ( callback != null ) {
            
            // Needs a loaded payment method whose card has an id. The id is sent in its string
            // form.
            callback.setPrimaryPaymentMethod(paymentMethod.getCreditCard().getId().toString());

            if (listener != null) {
                listener.onFailure();
            }        
        }
        
    }
    
    /**
     * Brings up a confirmation dialog and removes the card only if the user confirms it.
     */
    public final void confirmDelete() {

        final TitledDialogBuilder deleteConfirmDialog = new TitledDialogBuilder(getContext());
        // The dialog is not cancelable, so only the yes and no buttons close it; the card is
        // removed only from the yes handler.
        deleteConfirmDialog
                .setTitleResource(StringRes.delete_card_confirmation).setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                            public final void onClick(final DialogInterface arg0, final int arg1) {
                                // The control app needs a network connection to remove the card
                                final boolean isControlApp = (AppConfig.getInstance(getContext()).getAppType() == AppType.CONTROL_APP);
                                // In the control app an offline device gets a prompt to open
                                // settings instead, and neither the callback nor the listener is
                                // called.
                                if (isControlApp && !UiHelper.isNetworkAvailable(getContext())) {
                                    DialogHelper.createSettingsPromptDialog(getContext()).show();
                                } else {
                                    if (callback != null) {
                                        final ParcelableCreditCard creditCard = paymentMethod.getCreditCard();
                                // The removal uses the payment method's type and the card's id,
                                // both taken from the loaded payment method.
                                callback.removePaymentMethod(paymentMethod.getType(), creditCard.getId());
                                    }
                                    // The listener hears success right after the request is passed
                                    // on, and also when no callback is set and nothing was sent.
                                    if (listener != null) {
                                    listener.onSuccess();
                                    }
                                }
                            }
                        })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialog, final int whichButton) {
                                dialog.cancel();
                            }
                        });

        deleteConfirmDialog.create().show();
    }
    
    /**
     * Main initialization method. Determines layout, renders UI elements and sets up event handlers.
     * 
     * @param context The activity object.
     */
    private void initialize(final Context context) {
    	// The layout is attached to this view, so every findViewById below searches it. Most
    	// lookups use their result without a null check, so these ids must exist in that layout.
    	LayoutInflater.from(context).inflate(LayoutRes.edit_credit_card_view, this, true);

        //Add the card type icons to HashMap
        final ImageView visaIcon = (ImageView) this.findViewById(IdRes.visa_icon);
        // Each type is paired with its icon so updateCardIcons can brighten the matching one and
        // dim the rest. Only these four types get icons.
        this.cardIcons.put(ParcelableCreditCard.Type.VISA, visaIcon);
        
        final ImageView mcIcon = (ImageView) this.findViewById(IdRes.mastercard_icon);
        this.cardIcons.put(ParcelableCreditCard.Type.MASTERCARD, mcIcon);
        
        final ImageView discoverIcon = (ImageView) this.findViewById(IdRes.discover_icon);
        this.cardIcons.put(ParcelableCreditCard.Type.DISCOVER, discoverIcon);
        
        final ImageView amexIcon = (ImageView) this.findViewById(IdRes.amex_icon);
        this.cardIcons.put(ParcelableCreditCard.Type.AMEX, amexIcon);
        
        // These lengths drive the truncation on toggle, the too-short check on focus loss and
        // isCardNumberValid. The map holds only these four types, and lookups unbox the value, so
        // callers first rule out null and UNKNOWN.
        this.cardNumberLengths.put(ParcelableCreditCard.Type.VISA, 16);
        this.cardNumberLengths.put(ParcelableCreditCard.Type.MASTERCARD, 16);
        this.cardNumberLengths.put(ParcelableCreditCard.Type.DISCOVER, 16);
        this.cardNumberLengths.put(ParcelableCreditCard.Type.AMEX, 15);
        
        this.nameOnCardField = (EnhancedEditText) this.findViewById(IdRes.name_on_card_field);
        this.nameOnCardField.setListener(new ToggleListener() {
            @Override
            public final void onToggle() {

            }
        });
        
        final View cvvQuestion = (View) this.findViewById(IdRes.security_code_help);
        cvvQuestion.setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(final View v) {
                // The keyboard is hidden before the help dialog opens so the dialog is not
                // covered.
                UiHelper.hideKeyboard(context, cvvQuestion);
                
                TitledDialogBuilder builder = new TitledDialogBuilder(EditCreditCardView.this.getContext());
                builder.setTitleResource(StringRes.security_code_help_message)
            	   .setCancelable(false).setPositiveButton(android.R.string.ok, null);
                builder.create().show();
            }
        });
        
        this.expiryMonthField = (EnhancedEditText) this.findViewById(IdRes.expiry_month_field);
        this.expiryMonthField.setListener(new ToggleListener() {
            @Override
            public final void onToggle() {

            }
        });
        
        this.expiryMonthField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View arg0, final boolean hasFocus) {
                // The month format is checked when focus leaves a non-empty field; an empty field
                // is left to validate, which reports it as missing.
                if (!hasFocus && !EditCreditCardView.this.expiryMonthField.getText().toString().equals("")
                        && !InputValidator.isValidExpiryMonth(EditCreditCardView.this.expiryMonthField.getText().toString())) {
                            DialogHelper.showResourceDialog(getContext(), StringRes.errorTitle, StringRes.error_expiry_month_format, null);
                        }
            }
        });
        
        this.expiryYearField = (EnhancedEditText) this.findViewById(IdRes.expiry_year_field);
        this.expiryYearField.setListener(new ToggleListener() {
            @Override
            public final void onToggle() {

            }
        });
        
        this.expiryYearField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View arg0, final boolean hasFocus) {
                // Same rule as the month field: an empty year is skipped here and only a non-empty
                // value that fails InputValidator gets a dialog.
                if (!hasFocus && !EditCreditCardView.this.expiryYearField.getText().toString().equals("")
                        && !InputValidator.isValidExpiryYear(EditCreditCardView.this.expiryYearField.getText().toString())) {
                            DialogHelper.showResourceDialog(getContext(), StringRes.errorTitle, StringRes.error_expiry_year_format, null);
                        }
            }
        });
        
        this.cardNumberField = (EnhancedEditText) this.findViewById(IdRes.card_number_field);
        this.cardNumberField.setListener(new ToggleListener() {

            @Override
            public final void onToggle() {
                final String cardNumber = EditCreditCardView.this.cardNumberField.getText().toString();

                final ParcelableCreditCard.Type selectedCardType = UiHelper.getCardType(cardNumber);
                
                // Truncation happens only when the text contains an asterisk, as a loaded masked
                // number does, and its type is known and not Amex. A 16-character masked Visa
                // number that gains a 17th character is cut back to its first 16.
                if (!org.apache.commons.lang.StringUtils.isEmpty(cardNumber) && cardNumber.contains("*")) {
                    
                    if (selectedCardType != null && !selectedCardType.equals(ParcelableCreditCard.Type.UNKNOWN)
                            && !selectedCardType.equals(ParcelableCreditCard.Type.AMEX)) { //no length limit for Amex cards

                        int renderLength = cardNumberLengths.get(selectedCardType);

                        if (EditCreditCardView.this.cardNumberField.getText().length() > renderLength) {
                            EditCreditCardView.this.cardNumberField.setText("");
                            EditCreditCardView.this.cardNumberField.append(cardNumber.substring(0, renderLength));
                        }
                    }
                }
                
                // Runs on every toggle, including null and unknown types, so the icons always
                // follow the current text: an unrecognised number dims all four.
                updateCardIcons(selectedCardType);
            }
        });
        
        this.cardNumberField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View arg0, final boolean hasFocus) {
                if(!hasFocus) {

                    final String cardNumber = cardNumberField.getText().toString();

                    //check that the card number has the correct number of digits
                    final ParcelableCreditCard.Type selectedCardType = UiHelper.getCardType(cardNumber);

                    if (selectedCardType != null && !selectedCardType.equals(ParcelableCreditCard.Type.UNKNOWN)){
                        final int length = cardNumberLengths.get(selectedCardType);
                        // Only numbers that are too short are reported here. An Amex number of 14
                        // characters shows the invalid-number dialog against its 15; a number that
                        // is too long is left to validate.
                        if((cardNumber.length() < length)) {
                            DialogHelper.showResourceDialog(getContext(), StringRes.errorTitle, StringRes.error_card_number_invalid, null);
                        }
                    }
                }
            }
        });

        this.securityCodeField = (EnhancedEditText) this.findViewById(IdRes.security_code_field);
        this.securityCodeField.setListener(new ToggleListener() {
            @Override
            public final void onToggle() {
                final String cvv = EditCreditCardView.this.securityCodeField.getText().toString();
                // Caps the code at four characters, so typing "12345" leaves "1234". The exact 3
                // or 4 digits per type are checked in isSecurityCodeValid.
                if (cvv.length()>4) {
                	EditCreditCardView.this.securityCodeField.setText("");
                	EditCreditCardView.this.securityCodeField.append(cvv.substring(0, 4));
                }
            }
        });
        
        this.securityCodeField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View arg0, final boolean hasFocus) {
                if(!hasFocus) {
                    // Leaving the code field while no card number is entered shows the
                    // missing-number dialog, because the expected code length depends on the card
                    // type.
                    if (cardNumberField == null || cardNumberField.length() == 0) {
                        DialogHelper.showResourceDialog(getContext(), StringRes.errorTitle, StringRes.error_card_number_missing, null);
                    } else if (!securityCodeField.getText().toString().equals("") && !isSecurityCodeValid()) {
                        DialogHelper.showResourceDialog(getContext(), StringRes.errorTitle, StringRes.error_security_code_invalid, null);
                    }
                }
            }
        });
        
        this.streetAddressField = (EnhancedEditText) this.findViewById(IdRes.street_address_field);
        this.streetAddressField.setListener(new ToggleListener() {
            @Override
            public final void onToggle() {

            }
        });
        
        this.streetAddress2Field = (EnhancedEditText) this.findViewById(IdRes.street_address2_field);

        this.cityField = (EnhancedEditText) this.findViewById(IdRes.city_field);
        this.cityField.setListener(new ToggleListener() {
            @Override
            public final void onToggle() {

            }
        });

        this.stateField = (EnhancedEditText) this.findViewById(IdRes.state_field);
        this.stateField.setListener(new ToggleListener() {
            @Override
            public final void onToggle() {

            }
        });
        
        
        this.stateField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View arg0, final boolean hasFocus) {
                // The state is checked only when focus leaves a non-empty field;
                // isStateAndPostalValid checks it again during validation.
                if(!hasFocus && !EditCreditCardView.this.stateField.getText().toString().equals("") && !InputValidator.isValidState(EditCreditCardView.this.stateField.getText().toString())) {
                    DialogHelper.showResourceDialog(getContext(), StringRes.errorTitle, StringRes.error_state_format, null);
                }
            }
        });

        this.postalCodeField = (EnhancedEditText) this.findViewById(IdRes.postal_code_field);
        this.postalCodeField.setListener(new ToggleListener() {
            @Override
            public final void onToggle() {

            }
        });
        
        this.postalCodeField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View arg0, final boolean hasFocus) {
                // The postal code follows the same rule: empty is left to validate, non-empty must
                // pass InputValidator on focus loss.
                if(!hasFocus && !EditCreditCardView.this.postalCodeField.getText().toString().equals("") && !InputValidator.isValidPostalCode(EditCreditCardView.this.postalCodeField.getText().toString())) {
                    DialogHelper.showResourceDialog(getContext(), StringRes.errorTitle, StringRes.error_postal_code_format, null);
                }
            }
        });
        
        this.countryField = (EnhancedEditText) this.findViewById(IdRes.country_field);
        this.countryField.setListener(new ToggleListener() {
            @Override
            public final void onToggle() {

            }
        });

        eulaLayout = (LinearLayout) findViewById(IdRes.eula_layout);
        eulaText = (TextView) findViewById(IdRes.eula_text);
        storedLayout = (LinearLayout) findViewById(IdRes.stored_layout);
        storedCheckBox = (CheckBox) findViewById(IdRes.stored_check_box);
        TextView ckBoxLabel = (TextView) findViewById(IdRes.stored_check_box_label);
        String ckBoxLabelStr = getResources().getString(StringRes.store_card_label);
        ckBoxLabel.setText(ckBoxLabelStr);

        storedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // A checked box enables the future-use box and the EULA text and shows them at
                // full opacity; an unchecked box does the opposite.
                if (isChecked) {

                    futureUseCheckBox.setEnabled(true);
                    eulaText.setEnabled(true);
                    // A zero-duration AlphaAnimation with fillAfter keeps the view at that
                    // opacity. The unchecked branch uses 0.5, so the disabled controls look faded.
                    AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
                    alpha.setDuration(0); // Make animation instant
                    alpha.setFillAfter(true); // Tell it to persist after the animation ends
                    futureUseCheckBox.startAnimation(alpha);
                    alpha = new AlphaAnimation(1.0F, 1.0F);
                    alpha.setDuration(0); // Make animation instant
                    alpha.setFillAfter(true); // Tell it to persist after the animation ends
                    eulaText.startAnimation(alpha);
                    if (submitButton != null) {
                        submitButton.setText(StringRes.submit_and_store);
                    }

                } else {
                    // Unchecking the store box also unchecks the future-use box. That fires the
                    // future-use listener, which runs updateStoredFlags before this listener does.
                    futureUseCheckBox.setChecked(false);
                    futureUseCheckBox.setEnabled(false);
                    eulaText.setEnabled(false);
                    AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
                    alpha.setDuration(0); // Make animation instant
                    alpha.setFillAfter(true); // Tell it to persist after the animation ends
                    futureUseCheckBox.startAnimation(alpha);
                    alpha = new AlphaAnimation(0.5F, 0.5F);
                    alpha.setDuration(0); // Make animation instant
                    alpha.setFillAfter(true); // Tell it to persist after the animation ends
                    eulaText.startAnimation(alpha);
                    if (submitButton != null) {
                        submitButton.setText(StringRes.submit);
                    }

                }

                // Keeps stored and futureUse in line with the boxes; sendPaymentMethodBroadcast
                // and buildPaymentMethod read these fields, not the boxes.
                updateStoredFlags();
            }

        });
        
        // Sets the first label from the box's inflated state, since the listener fires only on
        // later changes and not when it is registered.
        if (submitButton != null) {

            if (storedCheckBox.isChecked()) {
                submitButton.setText(StringRes.submit_and_store);
            } else {
                submitButton.setText(StringRes.submit);
            }
        }
        
        futureUseLayout = (LinearLayout) findViewById(IdRes.future_use_layout);
        // futureUseCheckBox is assigned after the store listener that uses it is registered. This
        // works because that listener runs only on a later change, after initialize has finished.
        futureUseCheckBox = (CheckBox) findViewById(IdRes.future_use_check_box);

        futureUseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {

                updateStoredFlags();
            }

        });
        
        // customizing checkbox
        CustomUI custom = (CustomUI) context.getApplicationContext();
        // pick up brand name
        final String brandName = custom.getBrandName();
        // The application context must implement CustomUI or the cast above fails. The custom
        // check box drawable is used only when the brand name equals the customBrandName string.
        if (brandName.equals(context.getResources().getString(StringRes.customBrandName))) {
            storedCheckBox.setButtonDrawable(CoreDrawables.custom_check_box);
            futureUseCheckBox.setButtonDrawable(CoreDrawables.custom_check_box);
        }
        
        // set up text for main EULA text view
        final Context mContext = this.getContext();
        String eulaStr = getResources().getString(StringRes.eula_link);
        SpannableString eulaString = new SpannableString(eulaStr);

        ClickableSpan eulaClick = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                View view = LegalInfoHelper.createTosView(mContext, "#customtos");
                TitledDialogBuilder builder = new TitledDialogBuilder(mContext);
                builder.setView(view).setPositiveButton(android.R.string.ok, null).show();
            }
        };

        // The span covers the whole link string, so a tap anywhere on it opens the terms dialog.
        eulaString.setSpan(eulaClick, 0, eulaString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView eulaTextView = (TextView)findViewById(IdRes.eula_text);
        // The layout's EULA text holds the "##EULA##" token, which is replaced by the clickable
        // string. LinkMovementMethod, set below, is what lets taps reach the span.
        eulaTextView.setText(TextUtils.replace(eulaTextView.getText(), new String[] { "##EULA##" }, new SpannableString[] { eulaString }));
        eulaTextView.setLinkTextColor(getResources().getColor(ColorRes.eula_link_color));
        eulaTextView.setMovementMethod(LinkMovementMethod.getInstance());
        
        this.applyTextColors();
        // The EULA section starts hidden; the host calls showEulaLayout to reveal it.
        this.hideEulaLayout();
        
        View bgView = (View) findViewById(IdRes.card_background);
        // The background view is optional in the layout, unlike the fields above, so it is checked
        // for null.
        if (bgView != null) {
            bgView.setBackgroundColor(getResources().getColor(ColorRes.card_background_color));
        }
    }
    
    public final void hideEulaLayout() {
        LinearLayout tvLayout = (LinearLayout) findViewById(IdRes.eula_layout);
        tvLayout.setVisibility(View.GONE);
    }
    
    public final void showEulaLayout() {
        LinearLayout tvLayout = (LinearLayout) findViewById(IdRes.eula_layout);
        tvLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Gives each type's icon its highlighted or dimmed drawable from UiHelper.getCardIcon. Only
     * the icon of selectedCardType is highlighted, so null or UNKNOWN dims all four.
     */
    private void updateCardIcons(ParcelableCreditCard.Type selectedCardType) {
        //make sure current card type icon is bright
        for (ParcelableCreditCard.Type key : cardIcons.keySet()) {
            ImageView icon = cardIcons.get(key);
            
            if (icon == null) {
                break;
            }
            
            if (selectedCardType != null && key == selectedCardType) {
                icon.setImageResource(UiHelper.getCardIcon(key, true));
            } else {
                icon.setImageResource(UiHelper.getCardIcon(key, false));
            }
        }
    }
    
    /**
     * Builds the first day of the entered month, or null for non-numeric text, a negative year or
     * a month outside 1 to 12. Month text "07" becomes Calendar month 6, while "13" becomes 12 and
     * "00" becomes -1, both rejected. The year is used as typed, so "26" means year 26.
     */
    private Date parseExpiryDate() {
        
        Date rv = null;
        
        try {
                
            final int year = Integer.valueOf(this.expiryYearField.getText().toString());
        
            if (year >= 0) {
                final int month = Integer.valueOf(this.expiryMonthField.getText().toString()) - 1;
         
                if ((month <= 11) && (month >= 0)) {    
                    final Calendar calendar = Calendar.getInstance();
             
                    // Only year, month and day are set, so the hour, minute and second keep the
                    // current time taken by Calendar.getInstance.
                    calendar.set(year, month, 1);
                    rv = calendar.getTime(); 
                }
            }

       } catch (final NumberFormatException e) { 
           
       }
        
        return rv;
    }
    
    /**
     * Fills the given payment method with the card and address entered in the form.
     * 
     * @param paymentMethod The payment method to fill
     * @return The filled payment method
     */
    private ParcelablePaymentMethod fillPaymentMethod(ParcelablePaymentMethod paymentMethod) {

    	// An existing card object is reused so its id and other stored data survive an update;
    	// only a payment method without a card gets a new one.
    	ParcelableCreditCard creditCard = paymentMethod.getCreditCard();
        
        if (creditCard == null) {
            creditCard = new ParcelableCreditCard();
        } else {
            creditCard.isPrimary();
        }
        
        // The number is stored as typed. For an edit where the number was left alone, that is the
        // masked text.
        final String number = cardNumberField.getText().toString();
        
        creditCard.setNumber(number);
        creditCard.setExpiryDate(parseExpiryDate());
        // enteredCardType keeps the saved type when the masked number is unchanged, since the
        // masked text alone may not reveal it.
        creditCard.setType(enteredCardType());
        creditCard.setNameOnCard(this.nameOnCardField.getText().toString().trim());

        final String cvv = securityCodeField.getText().toString().trim();
        
        // An empty code is not written, so a code already on a reused card is kept.
        if (cvv.length() > 0) {
            creditCard.setSecurityCode(cvv);
        }
        
        final ParcelableAddress addressInfo = new ParcelableAddress();
        
        addressInfo.setStreetAddress(streetAddressField.getText().toString().trim());
        
        if (streetAddress2Field.getText().toString().trim().length() > 0) {
            addressInfo.setStreetAddress2(streetAddress2Field.getText().toString().trim());
        }
        
        addressInfo.setCity(cityField.getText().toString().trim());
        addressInfo.setStateOrProvince(stateField.getText().toString());
        addressInfo.setPostalCode(postalCodeField.getText().toString());
        addressInfo.setCountry(countryField.getText().toString().trim());
        
        creditCard.setAddress(addressInfo);
        
        paymentMethod.setType(ParcelablePaymentMethod.Type.CREDIT_CARD);
        paymentMethod.setCreditCard(creditCard);

        return paymentMethod;
    }

    /**
     * Checks if the user-entered card number is valid.
     * 
     * @return Returns true if the number passes the card validator and has the number of digits of its card type.
     */
    private boolean isCardNumberValid() {
        // Checks the raw field text with the Apache Commons CreditCardValidator and then the
        // length for the detected type. A 13-digit or 16-digit Visa passes; a 15-digit Visa fails
        // the length step even if the validator accepts it.
        String cardNumber = this.cardNumberField.getText().toString();
        final org.apache.commons.validator.routines.CreditCardValidator validatorMin = new org.apache.commons.validator.routines.CreditCardValidator(15L);

        boolean rv = validatorMin.isValid(cardNumber);

        // check #digits also
        if (rv) {
          //check that card number is valid (visa, mastercard, amex, etc)  
            final ParcelableCreditCard.Type type = UiHelper.getCardType(cardNumber);

            if (type == null || type == ParcelableCreditCard.Type.UNKNOWN) {
                rv = false;
            } else {
                final int length;

                if (type == ParcelableCreditCard.Type.VISA) {
                    //special case for Visa, where 13 and 16 digits are both accepted
                    length = cardNumberLengths.get(type);
                    if (!(this.cardNumberField.length() == 13 || this.cardNumberField.length() == length)) {
                        rv = false;
                    }
                } else {
                    length = cardNumberLengths.get(type);
                    if (!(this.cardNumberField.length() == length)) {
                        rv = false;
                    }
                }
            }
        }
        
        return rv;
    }

    /**
     * The type of the entered number. The field of a card being edited holds its masked number, which
     * shows no type: while it is unchanged, the saved card's type is kept.
     */
    private ParcelableCreditCard.Type enteredCardType() {
        final String number = this.cardNumberField.getText().toString();
        // In EDIT mode this needs a loaded payment method; a masked number left unchanged returns
        // the saved type.
        if (this.mode == EditMode.EDIT && number.equals(this.paymentMethod.getCreditCard().getNumberMasked())) {
            return this.paymentMethod.getCreditCard().getType();
        }
        return UiHelper.getCardType(number);
    }

    /**
     * Checks if the user-entered security code is valid. 3 Digits for Visa/MasterCard/Discover, 4 for Amex
     * 
     * @return Returns true if the security code is valid.
     */
    final boolean isSecurityCodeValid() {
        // The type comes from enteredCardType, so an edited card with an unchanged masked number
        // is checked against its saved type. For Amex "1234" passes and "123" fails; for the other
        // three types only exactly three characters pass.
        final ParcelableCreditCard.Type type = enteredCardType();

        if (type == null || type == ParcelableCreditCard.Type.UNKNOWN) {
            return false;
        }
        // Counts the raw characters, untrimmed, while fillPaymentMethod trims the code before
        // storing it.
        final int length = this.securityCodeField.getText().toString().length();
        switch (type) {
        case AMEX:
            if (length != 4) {
                return false;
            }
            break;
        case VISA:
        case DISCOVER:
        case MASTERCARD:
            if (length != 3) {
                return false;
            }
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Checks if the user-entered credit card expiry date is valid.
     * 
     * @return Returns true if the credit card expiry date is valid.
     */
    private boolean isExpiryValid() {

        boolean rv = false;
        
        // A blank month or year gives the missing-expiry dialog instead, with no focus change.
        if ((this.expiryMonthField.length() != 0) && (this.expiryYearField.length() != 0)) {

            Date expiryDate = this.parseExpiryDate();

            // monthStart is midnight on the first day of the current month. A card expiring this
            // month passes, because its date is day 1 at the current time and so not before
            // monthStart; any earlier month, and a null parse, fail.
            final Calendar monthStart = Calendar.getInstance();
            monthStart.set(Calendar.DAY_OF_MONTH, 1);
            monthStart.set(Calendar.HOUR_OF_DAY, 0);
            monthStart.set(Calendar.MINUTE, 0);
            monthStart.set(Calendar.SECOND, 0);
            monthStart.set(Calendar.MILLISECOND, 0);

            if ((expiryDate == null) || expiryDate.before(monthStart.getTime())) {
                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_expiry_invalid, null);
                this.expiryMonthField.requestFocus();
            } else {
                rv = true;
            }
        } else {
            DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_expiry_missing, null);
        }
        
        return rv;
    }
    
    /**
     * Checks that the state or province and the postal code are valid.
     * 
     * @return Returns true if the state or province and the postal code are valid.
     */
    private boolean isStateAndPostalValid() {
        boolean rv = false;
        
        // The state is checked before the postal code, and only the first failure is shown and
        // focused.
        if (!InputValidator.isValidState(this.stateField.getText().toString())) {
            DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_state_invalid, null);
            this.stateField.requestFocus();
        } else if(!InputValidator.isValidPostalCode(this.postalCodeField.getText().toString())) {
            DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_postal_code_invalid, null);
            this.postalCodeField.requestFocus();
        } else {
           rv = true; 
        }
        
        return rv;
    }
    
    /**
     * Tells whether the card is valid, showing a dialog for the first problem found.
     * 
     * If EditMode = ADD, all fields except the street address 2 are required.
     * If EditMode = EDIT, the name on card and the security code are checked, the card number only if it was changed,
     * and for the control app also the address and the expiry date.
     * 
     * @return true if the entered card is valid.
     */
    public final boolean validate() {

        // Every branch reports at most one problem: each check shows its dialog and stops the
        // chain, so the user fixes fields one at a time.
        boolean rv = false;
        
        if (this.mode == EditMode.ADD) {

            boolean allRequiredUsed = true;
          
            if (this.nameOnCardField.getText().toString().trim().length() == 0) {
                allRequiredUsed = false;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_name_on_card_missing, null);
                this.nameOnCardField.requestFocus();     
            } else if (this.cardNumberField.getText().length() == 0) {
                allRequiredUsed = false;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_card_number_missing, null);
                this.cardNumberField.requestFocus();
            } else if (this.expiryMonthField.getText().length() == 0) {
                allRequiredUsed = false;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_expiry_month_missing, null);
                this.expiryMonthField.requestFocus();
            } else if (this.expiryYearField.getText().length() == 0) {
                allRequiredUsed = false;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_expiry_year_missing, null);
                this.expiryYearField.requestFocus();
            } else if (this.streetAddressField.getText().toString().trim().length() == 0) {
                allRequiredUsed = false;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_street_address_missing, null);
                this.streetAddressField.requestFocus();
            } else if (this.cityField.getText().toString().trim().length() == 0) {
                allRequiredUsed = false;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_city_missing, null);
                this.cityField.requestFocus();
            } else if (this.stateField.getText().length() == 0) {
                allRequiredUsed = false;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_state_missing, null);
                this.stateField.requestFocus();
            } else if (this.postalCodeField.getText().length() == 0) {
                allRequiredUsed = false;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_postal_code_missing, null);
                this.postalCodeField.requestFocus();
            } else if (this.securityCodeField.getText().length() == 0) {
                allRequiredUsed = false;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_security_code_missing, null);
                this.securityCodeField.requestFocus();
            }
            
            // Format checks follow in a fixed order: number, code, expiry, then state and postal.
            // isExpiryValid and isStateAndPostalValid show their own dialogs.
            if (allRequiredUsed) {

                if (!this.isCardNumberValid()) {
                    DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_card_number_invalid, null);
                    this.cardNumberField.requestFocus();
                } else if (!this.isSecurityCodeValid()) {
                    DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_security_code_invalid, null);
                    this.securityCodeField.requestFocus();
                } else if (!this.isExpiryValid()) {
                   //Do nothing because error messages are handled in the isExpiryValid method
                } else if (this.isStateAndPostalValid()) { //Everything passes
                    rv = true;
                }
            }
        } else {
            // In edit mode the card number is only validated if it was changed
            final boolean cardNumberChanged = !this.cardNumberField.getText().toString().equals(this.paymentMethod.getCreditCard().getNumberMasked());
            boolean emptyFieldFound = false;
            
            // Only the name is required here, counted untrimmed, so a name made of spaces passes
            // in this mode.
            if (this.nameOnCardField.getText().length() == 0) {
                emptyFieldFound = true;

                DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_name_on_card_missing, null);
                this.nameOnCardField.requestFocus();
            }
            
            // The address and expiry checks run only for the control app and only when the name
            // passed. The expiry and state checks repeat below, but when they pass here they pass
            // again there, so no dialog shows twice.
            boolean controlApp = !emptyFieldFound && AppConfig.getInstance(getContext()).getAppType() == AppType.CONTROL_APP;
            if (controlApp) {
                
                if (this.streetAddressField.getText().length() == 0) {
                    emptyFieldFound = true;
                    
                    DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_street_address_missing, null);
                    this.streetAddressField.requestFocus();
                } else if (this.cityField.getText().length() == 0) {
                    emptyFieldFound = true;
                    
                    DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_city_missing, null);
                    this.cityField.requestFocus();
                } else if (!this.isExpiryValid()) {
                    emptyFieldFound = true;
                    //Do nothing because error messages are handled in the isExpiryValid method
                } else if (!this.isStateAndPostalValid()) {
                    emptyFieldFound = true;
                    //Do nothing because error messages are handled in the isStateAndPostalValid method
                }
            }
           
            if (!emptyFieldFound) {

                // The number is checked only when the field differs from the loaded masked number,
                // so leaving it alone skips number validation.
                if (cardNumberChanged && !this.isCardNumberValid() && !this.isCardNumberValid()) {
                    DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_card_number_invalid, null);
                    this.cardNumberField.requestFocus();
                } else if (!this.isSecurityCodeValid()) {
                    DialogHelper.showResourceDialog(this.getContext(), StringRes.errorTitle, StringRes.error_security_code_invalid, null);
                    this.securityCodeField.requestFocus();
                } else if (!this.isExpiryValid()) {
                    this.expiryMonthField.requestFocus();
                } else if (this.isStateAndPostalValid()) { //Everything passes
                    rv = true;
                }
            }
        }
            
        return rv;
    }
    
    @Override
    public void setEnabled (final boolean enabled) {
        // Passes the state to every text field; the check boxes and EULA text are not changed.
        super.setEnabled(enabled);
        
        this.nameOnCardField.setEnabled(enabled);
        this.expiryMonthField.setEnabled(enabled);
        this.expiryYearField.setEnabled(enabled);
        this.cardNumberField.setEnabled(enabled);
        this.securityCodeField.setEnabled(enabled);
        this.streetAddressField.setEnabled(enabled);
        this.streetAddress2Field.setEnabled(enabled);
        this.cityField.setEnabled(enabled);
        this.stateField.setEnabled(enabled);
        this.postalCodeField.setEnabled(enabled);
        this.countryField.setEnabled(enabled);
    }

    private void applyTextColors() {
        
        // colors and ids are parallel arrays of equal length: colors[i] is applied to the view
        // with ids[i]. Ids not found in the layout are skipped.
        final int[] colors = {
                                ColorRes.label_text_color, ColorRes.label_text_color, ColorRes.label_text_color,
                                ColorRes.label_text_color, ColorRes.label_text_color, ColorRes.label_text_color,
                                ColorRes.label_text_color, ColorRes.label_text_color, ColorRes.label_text_color,
                                ColorRes.label_text_color, ColorRes.label_text_color, ColorRes.label_text_color,
                                ColorRes.label_text_color, ColorRes.label_text_color
                              };

        final int[] ids = {
                                IdRes.name_on_card_label, IdRes.card_number_label, IdRes.expiry_label,
                                IdRes.expiry_year_label, IdRes.security_code_label, IdRes.security_code_hint,
                                IdRes.billing_address_label, IdRes.street_address_label, IdRes.street_address2_field,
                                IdRes.city_label, IdRes.state_label, IdRes.postal_code_label,
                                IdRes.eula_text, IdRes.stored_check_box_label
                          };

        TextView view;

        for (int i = 0; i < ids.length; i++) {

            view = (TextView) this.findViewById(ids[i]);

            if (view != null) {
                view.setTextColor(this.getResources().getColor(colors[i]));
            }
        }
    } 
    
    @Override
    public int getId() {
        // Always returns this fixed id, whatever id setId or the layout assigned.
        return IdRes.edit_credit_card_view;
    }
    
    /**
     * Mirror the two check boxes through updateStoredFlags; the public setters let the host change
     * them without touching the boxes.
     */
    private boolean stored;
    private boolean futureUse;
    
    public final boolean isStored() {
        return stored;
    }
    
    public final void setStored(boolean storedFlag) {
        this.stored = storedFlag;
    }
    
    public final boolean isFutureUse() {
        return futureUse;
    }
    
    public final void setFutureUse(boolean futureUseFlag) {
        this.futureUse = futureUseFlag;
    }
    
    /**
     * Builds the payment method straight from the fields without validating them; the callback
     * must be set. setPackage limits delivery to receivers in this app's package. Always returns
     * true.
     */
    public final boolean sendPaymentMethodBroadcast() {
        ParcelablePaymentMethod paymentmethod = callback.fillSecurityDataToPaymentMethod(fillPaymentMethod(new ParcelablePaymentMethod()));
        Intent intent = new Intent("INTENT_SEND_PAYMENT_METHOD_DATA_INFO");
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("INTENT_SEND_PAYMENT_METHOD_DATA", paymentmethod);
        intent.putExtra("INTENT_SEND_PAYMENT_METHOD_STORED", stored);
        intent.putExtra("INTENT_SEND_PAYMENT_METHOD_FUTURE_USE", futureUse);
        getContext().sendBroadcast(intent);
        return true;
    }
    
    /**
     * futureUse can only be true while stored is: store checked with future-use checked gives true
     * and true, while store unchecked gives false and false whatever the other box shows.
     */
    public final void updateStoredFlags() {
        if (storedCheckBox.isChecked()) {
            setStored(true);
            setFutureUse(futureUseCheckBox.isChecked());
            Log.d("DEBUG", "Stored = true");
            Log.d("DEBUG", "Use for future = " + futureUseCheckBox.isChecked());
        } else {
            setStored(false);
            setFutureUse(false);
        }
    }
    
    /**
     * Returns null when validate fails. Otherwise the flags are refreshed first, and the card is
     * marked primary and default only when both boxes are checked. The result replaces the held
     * payment method, which updateCard, makeCardPrimary and confirmDelete read afterwards.
     */
    public final ParcelablePaymentMethod buildPaymentMethod() {
        ParcelablePaymentMethod mPaymentMethod = null;
        if (this.validate()) {
            updateStoredFlags();
            boolean makePrimary = (stored && futureUse ? true : false);
            mPaymentMethod = callback.fillSecurityDataToPaymentMethod(fillPaymentMethod(new ParcelablePaymentMethod()));
            mPaymentMethod.setDefault(makePrimary);
            mPaymentMethod.getCreditCard().setPrimary(makePrimary);
            paymentMethod = mPaymentMethod;
        }
        return mPaymentMethod;
    }
    
    /**
     * Clears only the card fields; the address fields, check boxes, icons and mode are left as
     * they were.
     */
    public final void clearFields() {
        nameOnCardField.setText("");
        cardNumberField.setText("");
        expiryMonthField.setText("");
        expiryYearField.setText("");
        securityCodeField.setText("");
    }
}
