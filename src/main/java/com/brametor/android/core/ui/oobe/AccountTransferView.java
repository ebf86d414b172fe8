/*
 * Inflates the account-transfer layout and fills its title and first radio option from format
 * strings with the device's line-1 phone number. The number is formatted for display, or left
 * empty when the telephony service reports none. It then recolors four text views and three radio
 * buttons. The radios switch to the branded drawable when the application's CustomUI brand name
 * equals customBrandName.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View for the account transfer step, showing the device's phone number.
 */
public class AccountTransferView extends FrameLayout {
    private static final Logger logger = LoggerFactory.getLogger(AccountTransferView.class);
    private Context context;


    public AccountTransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews(context);

    }

    public AccountTransferView(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.account_transfer, this, true);
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // getLine1Number can return null; that case becomes an empty string, so the format strings
        // below get "" rather than the text null.
        String line1Number = telephonyManager.getLine1Number();
        String phoneNumber = line1Number == null ? "" : PhoneNumberUtils.formatNumber(line1Number);

        String titleFormat = context.getString(StringRes.transfer_title_format);
        TextView title = (TextView) findViewById(IdRes.transfer_title);
        // String.format substitutes the number into the title format; a format without a specifier
        // ignores the argument.
        title.setText(String.format(titleFormat, phoneNumber));
        String optionTransferTitleText = context.getString(StringRes.transfer_option_format);

        RadioButton optionTransfer = (RadioButton) findViewById(IdRes.transfer_option_radio);
        // The first option's label is built from its own format string with the same number as the
        // title.
        optionTransfer.setText(String.format(optionTransferTitleText, phoneNumber));

        int[] textCtrlIds = {
                IdRes.transfer_header,
                IdRes.transfer_title,
                IdRes.transfer_description,
                IdRes.transfer_note};
        for (int i = 0; i < textCtrlIds.length; i++) {
            TextView view = (TextView) findViewById(textCtrlIds[i]);
            if (view != null) {
                view.setTextColor(getResources().getColor(ColorRes.oobe_text));
            }
        }
        int[] radioButtons = {IdRes.transfer_option_radio,
                IdRes.transfer_alt_radio,
                IdRes.transfer_skip_radio};
        for (int i = 0; i < radioButtons.length; i++) {
            RadioButton button = (RadioButton) findViewById(radioButtons[i]);
            if (button != null) {
                // The application context must implement CustomUI or this cast throws; the brand
                // check repeats for each button found, and a missing button id is skipped.
                if (((CustomUI) getContext().getApplicationContext()).getBrandName().equals
                        (getResources().getString(StringRes.customBrandName))) {
                    button.setButtonDrawable(CoreDrawables.branded_radio_button);
                }
                button.setTextColor(getResources().getColor(ColorRes.oobe_text));
            }
        }
    }

    @Override
    public int getId() {
        return IdRes.account_transfer_view;
    }
}
