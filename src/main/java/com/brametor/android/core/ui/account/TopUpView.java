/*
 * Extends PaymentMethodView with two decimal number fields, amount and threshold, below the method
 * list. The default method is not picked automatically. applyConfiguration fills the fields and
 * re-checks the stored card by id, so setPaymentMethods must run first for that card to be found.
 * saveConfiguration builds a threshold-type configuration from the fields and the checked method
 * and passes it to the service connector.
 */
package com.brametor.android.core.ui.account;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelableTopUpConfiguration;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.ItsOnServiceConnector;


/**
 * The automatic top-up setting: the payment method, the amount and the balance under which the
 * top-up runs. saveConfiguration hands it to the service (updateTopUpConfig).
 */
public class TopUpView extends PaymentMethodView {

    private final EditText amountField;
    private final EditText thresholdField;

    public TopUpView(Context context, ItsOnServiceConnector serviceManager) {
        // false turns off the automatic pick of the default method, so only applyConfiguration or
        // the user checks a method.
        super(context, serviceManager, StringRes.topUpTitle, false);
        amountField = new EditText(context);
        // The decimal flag lets the keyboard offer a decimal point; the text is never parsed here
        // and is passed on as typed.
        amountField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountField.setHint(StringRes.top_up_amount_hint);
        addView(amountField);
        thresholdField = new EditText(context);
        thresholdField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        thresholdField.setHint(StringRes.top_up_threshold_hint);
        addView(thresholdField);
    }

    /**
     * Shows a stored setting: its amount, threshold and method.
     */
    public final void applyConfiguration(ParcelableTopUpConfiguration configuration) {
        // A missing or not-configured setting leaves the fields and the current pick as they were.
        if (configuration == null || configuration.getTopUpType() == ParcelableTopUpConfiguration.TOPUP_NOT_CONFIGURED) {
            return;
        }
        amountField.setText(configuration.getAmountString());
        thresholdField.setText(configuration.getReloadThresholdString());
        ParcelablePaymentMethod method = configuration.getPaymentMethod();
        // The loop runs only when the configuration has a method, and compares card ids with
        // TextUtils.equals, so methods without a card never match; a match at index 2 checks radio
        // id 3.
        for (int i = 0; method != null && i < methods.size(); i++) {
            if (methods.get(i).getCreditCard() != null && method.getCreditCard() != null
                    && TextUtils.equals(methods.get(i).getCreditCard().getId(), method.getCreditCard().getId())) {
                methodGroup.check(i + 1);
            }
        }
    }

    /**
     * True when a method is picked and an amount entered.
     */
    public final boolean hasSelection() {
        // The threshold is not tested here; saveConfiguration adds that test.
        return getSelectedPaymentMethod() != null && amountField.getText().length() > 0;
    }

    /**
     * Sends the threshold top-up setting to the service; false when it is incomplete.
     */
    public final boolean saveConfiguration() {
        if (!hasSelection() || thresholdField.getText().length() == 0) {
            return false;
        }
        ParcelableTopUpConfiguration configuration = new ParcelableTopUpConfiguration();
        // The type is always TOPUP_THRESHOLD; no other type is built in this view.
        configuration.setTopUpType(ParcelableTopUpConfiguration.TOPUP_THRESHOLD);
        // Amount and threshold are sent as the typed strings, for example "10.00", with no parsing
        // or range check.
        configuration.setAmountString(amountField.getText().toString());
        configuration.setReloadThresholdString(thresholdField.getText().toString());
        configuration.setPaymentMethod(getSelectedPaymentMethod());
        serviceManager.updateTopUpConfig(configuration);
        return true;
    }
}
