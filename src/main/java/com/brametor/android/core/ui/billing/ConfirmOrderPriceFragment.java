/*
 * Shows an order price summary of balance, redeem amount, total and credit in one currency.
 * Callers set the three order amounts through the setters and then call refreshPrices, which
 * fetches the balance from the service connector's cache and writes all four values formatted in
 * the currency code. The currency travels in the fragment arguments so that onCreateView can read
 * it back. onAttach must run first to obtain the connector, and onCreateView must run before
 * refreshPrices so that the value views exist.
 */
package com.brametor.android.core.ui.billing;

import org.slf4j.LoggerFactory;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FixedFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;

import org.slf4j.Logger;

public class ConfirmOrderPriceFragment extends FixedFragment {

    private static final Logger logger = LoggerFactory.getLogger(ConfirmOrderPriceFragment.class);
    View rootView;
    TextView balanceLabel;
    TextView balanceValue;
    TextView redeemLabel;
    TextView redeemValue;
    TextView totalLabel;
    TextView totalValue;
    TextView creditLabel;
    TextView creditValue;
    public String currencyCode;
    private Context context;
    private ItsOnServiceConnector accountService;
    private UnlimitedPlanManager accountStore;
    private BigDecimal balance;
    private BigDecimal redeemAmount;
    private BigDecimal totalAmount;
    private BigDecimal creditAmount;

    /**
     * All amounts start at zero, so a refresh before any setter formats zeros rather than failing
     * on null.
     */
    public ConfirmOrderPriceFragment()
    {
        balance = BigDecimal.ZERO;
        redeemAmount = BigDecimal.ZERO;
        totalAmount = BigDecimal.ZERO;
        creditAmount = BigDecimal.ZERO;
    }

    public static ConfirmOrderPriceFragment newInstance(String currencyCode) {
        ConfirmOrderPriceFragment confirmOrderPriceFragment = new ConfirmOrderPriceFragment();
        confirmOrderPriceFragment.currencyCode = currencyCode;
        Bundle bundle = new Bundle();
        bundle.putString("SUMMARY_CURRENCY_CODE", currencyCode);
        confirmOrderPriceFragment.setArguments(bundle);
        return confirmOrderPriceFragment;
    }

    /**
     * The setters only store the value; the screen changes on the next refreshPrices.
     */
    public final void setBalance(BigDecimal bigdecimal)
    {
        balance = bigdecimal;
    }

    public final void setRedeemAmount(BigDecimal bigdecimal)
    {
        redeemAmount = bigdecimal;
    }

    public final void setTotalAmount(BigDecimal bigdecimal)
    {
        totalAmount = bigdecimal;
    }

    public final void setCreditAmount(BigDecimal bigdecimal)
    {
        creditAmount = bigdecimal;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getBaseContext();
        // The host activity must be an ItsOnActivity, or this cast throws ClassCastException.
        accountService = ((ItsOnActivity)activity).getPreferences();
        accountStore = UnlimitedPlanManager.getInstance(accountService);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        currencyCode = getArguments().getString("SUMMARY_CURRENCY_CODE");
        // The view is inflated with no parent, so the root's layout parameters from the XML are
        // not applied and the view is not attached here.
        rootView = layoutinflater.inflate(LayoutRes.confirm_order_price, null);
        balanceLabel = (TextView)rootView.findViewById(IdRes.balance_label);
        balanceValue = (TextView)rootView.findViewById(IdRes.balance_value);
        redeemLabel = (TextView)rootView.findViewById(IdRes.redeem_label);
        redeemValue = (TextView)rootView.findViewById(IdRes.redeem_value);
        totalLabel = (TextView)rootView.findViewById(IdRes.total_label);
        totalValue = (TextView)rootView.findViewById(IdRes.total_value);
        creditLabel = (TextView)rootView.findViewById(IdRes.credit_label);
        creditValue = (TextView)rootView.findViewById(IdRes.credit_value);
        // fields and colors are parallel arrays: index 3, redeemValue, takes redeem_text and the
        // two credit views take credit_text; any view missing from the layout is skipped.
        TextView fields[] = {
                balanceLabel, balanceValue, redeemLabel, redeemValue, totalLabel, totalValue, creditLabel, creditValue
        };
        int colors[] = {
                ColorRes.price_text, ColorRes.price_text, ColorRes.price_text, ColorRes.redeem_text, ColorRes.price_text,
                ColorRes.price_text, ColorRes.credit_text, ColorRes.credit_text
        };
        for(int i = 0; i < fields.length; i++)
        if(fields[i] != null)
                fields[i].setTextColor(getResources().getColor(colors[i]));

        // Same pairing for section backgrounds: price_section gets the price background and
        // total_section gets the total background.
        int views[] = {
                IdRes.price_section, IdRes.total_section
        };
        int viewColors[] = {
                ColorRes.price_section_background, ColorRes.total_section_background
        };
        for(int i = 0; i < views.length; i++)
        {
        View view = rootView.findViewById(views[i]);
        if(view != null)
                view.setBackgroundColor(getResources().getColor(viewColors[i]));
        }

        return rootView;
    }

    public final void refreshPrices() {
        try {
             ParcelableAccountInformation accountInfo= accountService.getAccountInformationWithBalanceCache();
            // Null account info resets the balance to zero, but info with a null balance keeps the
            // previous value; any exception also resets it to zero.
            if(accountInfo==null)
                balance = BigDecimal.ZERO;
            else
                if(accountInfo.getBalance() != null) {
                balance = accountInfo.getBalance();
            }
        } catch (Exception e) {
            balance = BigDecimal.ZERO;
            Log.d("DEBUG", "Getting Account balance cached failed");
        }
        // If this runs before onCreateView, the value views are null, the first setText throws and
        // the outer catch logs it, so nothing is updated.
        try {

            balanceValue.setText(UiHelper.formatCurrency(balance, currencyCode));
            redeemValue.setText(UiHelper.formatCurrency(redeemAmount, currencyCode));
            totalValue.setText(UiHelper.formatCurrency(totalAmount, currencyCode));
            creditValue.setText(UiHelper.formatCurrency(creditAmount, currencyCode));
            try {
                // Only an exact match of balance and redeem amount uses the normal redeem color;
                // compareTo ignores scale, so 5.0 and 5.00 count as equal. Balance 3 against 5
                // gives -1 and balance 10 against 5 gives 1, and both use the highlight color.
                int bi = balance.compareTo(redeemAmount);
                if(bi==0) {
                    redeemValue.setTextColor(getResources().getColor(ColorRes.redeem_text));
                    return;
                }
                if(bi == -1) {
                    redeemValue.setTextColor(getResources().getColor(ColorRes.redeem_text_highlight));
                    return;
                }
                redeemValue.setTextColor(getResources().getColor(ColorRes.redeem_text_highlight));
                return;
            } catch (Exception e) {
                Log.d("DEBUG", "Noop "+e.toString());
            }
        } catch (Exception exception) {
            Log.d("DEBUG", "NOOP displayPrices:"+exception.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
