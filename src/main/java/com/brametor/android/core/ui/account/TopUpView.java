package com.brametor.android.core.ui.account;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelableTopUpConfiguration;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * The automatic top-up setting: the payment method, the amount and the balance under which the
 * top-up runs. saveConfiguration hands it to the service (updateTopUpConfig).
 */
public class TopUpView extends LinearLayout {

    private final ItsOnServiceConnector serviceManager;
    private final TextView title;
    private final RadioGroup methodGroup;
    private final EditText amountField;
    private final EditText thresholdField;
    private final List<ParcelablePaymentMethod> methods = new ArrayList<ParcelablePaymentMethod>();

    public TopUpView(Context context, ItsOnServiceConnector serviceManager) {
        super(context);
        this.serviceManager = serviceManager;
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setText(StringRes.topUpTitle);
        addView(title);
        methodGroup = new RadioGroup(context);
        addView(methodGroup);
        amountField = new EditText(context);
        amountField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(amountField);
        thresholdField = new EditText(context);
        thresholdField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(thresholdField);
    }

    public final void setContainerVisible(boolean visible) {
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setPaymentMethods(List<ParcelablePaymentMethod> paymentMethods) {
        methods.clear();
        methodGroup.removeAllViews();
        if (paymentMethods == null) {
            return;
        }
        for (ParcelablePaymentMethod method : paymentMethods) {
            RadioButton button = new RadioButton(getContext());
            button.setId(methods.size() + 1);
            button.setText(method.getCreditCard() != null ? method.getCreditCard().getNumberMasked()
                    : String.valueOf(method.getType()));
            methods.add(method);
            methodGroup.addView(button);
        }
    }

    /**
     * Shows a stored setting: its amount, threshold and method.
     */
    public final void applyConfiguration(ParcelableTopUpConfiguration configuration) {
        if (configuration == null || configuration.getTopUpType() == ParcelableTopUpConfiguration.TOPUP_NOT_CONFIGURED) {
            return;
        }
        amountField.setText(configuration.getAmountString());
        thresholdField.setText(configuration.getReloadThresholdString());
        ParcelablePaymentMethod method = configuration.getPaymentMethod();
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
        return methodGroup.getCheckedRadioButtonId() > 0 && amountField.getText().length() > 0;
    }

    /**
     * Sends the threshold top-up setting to the service; false when it is incomplete.
     */
    public final boolean saveConfiguration() {
        if (!hasSelection() || thresholdField.getText().length() == 0) {
            return false;
        }
        ParcelableTopUpConfiguration configuration = new ParcelableTopUpConfiguration();
        configuration.setTopUpType(ParcelableTopUpConfiguration.TOPUP_THRESHOLD);
        configuration.setAmountString(amountField.getText().toString());
        configuration.setReloadThresholdString(thresholdField.getText().toString());
        configuration.setPaymentMethod(methods.get(methodGroup.getCheckedRadioButtonId() - 1));
        serviceManager.updateTopUpConfig(configuration);
        return true;
    }
}
