/*
 * Shows the summary of one offer before purchase: its title, prefixed when the offer recurs, its
 * icon, and its price and total. onAttach takes the icon source from the host activity,
 * onCreateView inflates the layout, and onViewCreated binds and colours the views, then calls
 * reloadContent to fill them from the offer given to setOffer. showAmounts later overwrites price
 * and total with a formatted amount and reveals the per-period summary. Both reloadContent and
 * showAmounts touch the bound views, so they work only after onViewCreated has run.
 */
package com.brametor.android.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.R;
import com.brametor.android.core.unlimited.AmountFormatter;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;

import org.billing.model.BillingCycle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmPurchaseSumaryFragment extends ItsOnFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfirmPurchaseSumaryFragment.class);

    private String currencyCode;
    /**
     * Set to the base context on attach, then replaced by the application context in
     * onViewCreated; used to read resources when formatting.
     */
    private Context context2;
    private View rootView;
    private ImageView iconView;
    private TextView titleView;
    private TextView priceView;
    private TextView amountView;
    private TextView totalView;
    private TextView summaryView;    
    private UnlimitedPlanManager priceFormatter;
    private ItsOnServiceConnector iconLoader;
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * Stays null until setOffer is called; while it is null, reloadContent leaves the views as
     * inflated.
     */
    ParcelableOffer offer = null;
    private BillingCycle billingCycle;

    /**
     * The currency code goes into the argument bundle under SUMMARY_CURRENCY_CODE, which Android
     * keeps across fragment re-creation.
     */
    public static ConfirmPurchaseSumaryFragment newInstance(String currencyCode) {
        ConfirmPurchaseSumaryFragment result = new ConfirmPurchaseSumaryFragment();
        Bundle args = new Bundle();
        args.putString("SUMMARY_CURRENCY_CODE", currencyCode);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context2 = activity.getBaseContext();
        // The host must be an ItsOnActivity or this cast throws ClassCastException; the connector
        // it returns supplies icon bytes.
        iconLoader = ((ItsOnActivity)activity).getPreferences();
        priceFormatter = UnlimitedPlanManager.getInstance(iconLoader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.confirm_purchase_summary_offer, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context2 = getActivity().getApplicationContext();
        iconView = (ImageView)view.findViewById(R.id.offer_icon);
        titleView = (TextView)view.findViewById(R.id.offer_title);
        priceView = (TextView)view.findViewById(R.id.offer_price);
        amountView = (TextView)view.findViewById(R.id.offer_amount);
        totalView = (TextView)view.findViewById(R.id.offer_total);
        summaryView = (TextView)view.findViewById(R.id.offer_summary);
        // Hidden until showAmounts supplies a billing cycle to describe.
        summaryView.setVisibility(View.GONE);

        // Parallel arrays: entry i of _color is applied to view i, so both must keep the same
        // length and order; index 2, for example, gives offer_amount the amount_text colour.
        int[] _views = new int[]{R.id.offer_title, R.id.offer_price, R.id.offer_amount, R.id.offer_total, R.id.offer_summary};
        int[] _color = new int[]{R.color.primary_text, R.color.primary_text, R.color.amount_text, R.color.amount_text, R.color.summary_text};
        for(int i=0; i<_views.length; i++)
        {
            TextView text = (TextView)rootView.findViewById(_views[i]);
            // Ids missing from the inflated layout are skipped rather than failing.
            if (text != null)
            {
                text.setTextColor(rootView.getResources().getColor(_color[i]));
            }
        }
        reloadContent();
    }

    public final void setOffer(ParcelableOffer offer) {
        this.offer = offer;
    }

    @Override
    public final void reloadContent() {
        if(offer != null){
            // Set the title
            if(offer.isRecurring())
            {
                // For a recurring offer named Gold this shows the recurring prefix string, a
                // space, then Gold.
                titleView.setText(getString(R.string.recurring_offer_prefix) + " " + offer.getName());
            }
            else
            {
                titleView.setText(offer.getName());
            }
            
            // Set the icon, falling back to the default one
            if (iconView != null) {
                Bitmap bitmap = null;
                // Icon bytes are looked up by the offer's icon hash; if there are none or they
                // cannot be decoded, bitmap stays null and the default icon is shown.
                byte[] ba = iconLoader.getImage(offer.getIconHash());
                if (ba != null) {
                    bitmap = BitmapFactory.decodeByteArray(ba, 0, ba.length);
                }

                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                } else {
                    iconView.setImageResource(R.drawable.default_notification_icon);
                }
            }

            // Price and total both start as the offer's own formatted price until showAmounts
            // replaces them.
            priceView.setText(UiHelper.formatOfferPrice(context2,offer));
            totalView.setText(UiHelper.formatOfferPrice(context2,offer));
        }
    }

    public final void showAmounts(BigDecimal amount, BillingCycle billingCycle) {
        this.amount = amount;
        this.billingCycle = billingCycle;
        // The cycle is formatted into the summary_per_period string, then the amount, formatted
        // with currencyCode, fills both total and price.
        String month = AmountFormatter.formatCycle(billingCycle);
        summaryView.setText(String.format(context2.getResources().getString(R.string.summary_per_period),month));
        totalView.setText(UiHelper.formatCurrency(amount, currencyCode));
        priceView.setText(UiHelper.formatCurrency(amount, currencyCode));
        summaryView.setVisibility(View.VISIBLE);
    }

}
