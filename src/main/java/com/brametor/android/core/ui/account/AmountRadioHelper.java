/*
 * Lays out and reads the four fixed top-up amount choices of 10, 20, 50 and 100 in a radio group
 * found inside a caller's view. setupRadioButtons labels the buttons and, for one brand, swaps
 * their button drawable. getSelectedAmount turns the checked button id into an amount string.
 * selectAmount and clearSelection set or reset the checked state. Every method needs a view that
 * holds all five ids, because the lookups are cast and used without null checks.
 */
package com.brametor.android.core.ui.account;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.CustomUI;

import java.math.BigDecimal;

/**
 * Helper class to manage amount selection radio boxes.
 */
public final class AmountRadioHelper {

    /**
     * Amounts are matched with compareTo rather than equals, because BigDecimal equals also
     * compares scale: "10.00" is not equal to "10", but compareTo returns 0.
     */
    static final BigDecimal TEN_DOLLARS = new BigDecimal("10");

    static final BigDecimal TWENTY_DOLLARS = new BigDecimal("20");

    static final BigDecimal FIFTY_DOLLARS = new BigDecimal("50");

    static final BigDecimal HUNDRED_DOLLARS = new BigDecimal("100");

    /**
     * The button and group ids are the layout resource ids, so any view that includes the same
     * radio layout can be passed to these static methods.
     */
    static final int RADIO_10 = IdRes.radio_amount_10;

    static final int RADIO_20 = IdRes.radio_amount_20;

    static final int RADIO_50 = IdRes.radio_amount_50;

    static final int RADIO_100 = IdRes.radio_amount_100;

    static final int RADIO_GROUP = IdRes.radio_group_amount;

    public static void setupRadioButtons(View view) {

        // Labels are set in code as fixed dollar strings, replacing whatever text the layout gives
        // them.
        RadioButton radioButton = (RadioButton) view.findViewById(RADIO_10);
        radioButton.setText("$10");
        radioButton = (RadioButton) view.findViewById(RADIO_20);
        radioButton.setText("$20");
        radioButton = (RadioButton) view.findViewById(RADIO_50);
        radioButton.setText("$50");
        radioButton = (RadioButton) view.findViewById(RADIO_100);
        radioButton.setText("$100");

        // The same four buttons are looked up again and kept in an array so the drawable swap
        // below can loop over them.
        final RadioButton[] radioButtons = new RadioButton[]{
            (RadioButton) view.findViewById(RADIO_10),
            (RadioButton) view.findViewById(RADIO_20),
            (RadioButton) view.findViewById(RADIO_50),
            (RadioButton) view.findViewById(RADIO_100)
        };

        // the brand matching this string uses custom radio icons
        try {
	        // Any exception is swallowed and the default drawables stay: a ClassCastException if
	        // the application is not a CustomUI, or a NullPointerException if getBrandName returns
	        // null.
	        if (((CustomUI) view.getContext().getApplicationContext()).getBrandName().equals(
	                view.getResources().getString(StringRes.custom_radio_brand))) {
	            for (int i = 0; i < radioButtons.length; i++) {
	                radioButtons[i].setButtonDrawable(CoreDrawables.custom_radio_button);
	            }
	        }
        } catch (Exception ex) {
        	// skip
        }
    }

    public static String getSelectedAmount(View view) {
        RadioGroup radioGroup = (RadioGroup) view.findViewById(RADIO_GROUP);
        int id = radioGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, so null means that no amount
        // is chosen.
        if (id != -1) {
            if (id == RADIO_10) {
                return "10";
            } else if (id == RADIO_20) {
                return "20";
            } else if (id == RADIO_50) {
                return "50";
            } else if (id == RADIO_100) {
                return "100";
            } else {
                // A checked id outside the four known buttons also gives null, so callers handle a
                // single "no amount" value.
                return null;
            }
        } else {
            return null;
        }
    }

    public static void selectAmount(View view, String amount) {

        // A null amount throws NullPointerException and non-numeric text throws
        // NumberFormatException. An amount such as "25" matches no branch and leaves the current
        // selection unchanged.
        BigDecimal value = new BigDecimal(amount);
        if (value.compareTo(TEN_DOLLARS) == 0) {
            ((RadioButton) view.findViewById(RADIO_10)).setChecked(true);
        } else if (value.compareTo(TWENTY_DOLLARS) == 0) {
            ((RadioButton) view.findViewById(RADIO_20)).setChecked(true);
        } else if (value.compareTo(FIFTY_DOLLARS) == 0) {
            ((RadioButton) view.findViewById(RADIO_50)).setChecked(true);
        } else if (value.compareTo(HUNDRED_DOLLARS) == 0) {
            ((RadioButton) view.findViewById(RADIO_100)).setChecked(true);
        }
    }

    /**
     * Unchecks each of the four buttons directly, then clears the group's checked id.
     */
    public static void clearSelection(View view) {
        ((RadioButton) view.findViewById(RADIO_10)).setChecked(false);
        ((RadioButton) view.findViewById(RADIO_20)).setChecked(false);
        ((RadioButton) view.findViewById(RADIO_50)).setChecked(false);
        ((RadioButton) view.findViewById(RADIO_100)).setChecked(false);
        ((RadioGroup) view.findViewById(RADIO_GROUP)).clearCheck();
    }

}
