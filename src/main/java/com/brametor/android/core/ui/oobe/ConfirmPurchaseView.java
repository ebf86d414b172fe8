/*
 * Shows a confirmation screen for a list of offers and then sends one purchase request per offer.
 * showOffers must run before submitPurchases: it stores the list that submitPurchases walks, adds
 * the display prices into a total shown in the totalPrice text, and colors the labels.
 * submitPurchases hands each stored offer to the service connector with its own random request id.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.TransactionAdapter;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class ConfirmPurchaseView extends FrameLayout {

    /**
     * The offers to be purchased
     */
    private List<ParcelableOffer> offers;

    /**
     * Adapter for displaying the transaction items
     */
    private TransactionAdapter adapter;

    /**
     * Standard View constructor
     * @param context
     * @param attrs
     */
    public ConfirmPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate2(context);
    }

    /**
     * Standard View constructor
     * @param context
     */
    public ConfirmPurchaseView(Context context) {
        super(context);
        inflate2(context);
    }

    /**
     * Initializes the view with the offers to be purchased
     * @param offers
     */
    public final void showOffers(List<ParcelableOffer> offers) {
        // Kept so submitPurchases later buys exactly the offers that were shown; until this runs
        // the field is null.
        this.offers = offers;

        ListView transactions = (ListView) findViewById(IdRes.transaction_list);

        // Calculate our total
        BigDecimal total = new BigDecimal("0");
        String currencyCode = null;
        
        adapter = new TransactionAdapter(getContext(), null);
        // BigDecimal addition keeps the sum exact, so offers priced 1.99 and 3.00 give a total of
        // 4.99. The currency comes from the first offer that reports a non-null one, and later
        // offers' currencies are not compared with it.
        for (int i = 0; i < offers.size(); i++) {
            ParcelableOffer offer = offers.get(i);
            
	        total = total.add(offer.getDisplayPriceNumeric());
            currencyCode = (currencyCode != null) ? currencyCode : offer.getDisplayPriceCurrency();
        }
        transactions.setAdapter(adapter);
        
        // With an empty list the loop never runs, so the total stays 0 and currencyCode stays null
        // when the amount is formatted.
        String displayPrice = UiHelper.formatCurrency(total, currencyCode);
        String priceString = getResources().getString(StringRes.totalPriceFormat);
        TextView totalPrice = (TextView) findViewById(IdRes.totalPrice);
        
        // The localized format string receives the already formatted amount as its only argument.
        totalPrice.setText(String.format(priceString, displayPrice));

        applyTextColors();
    }
    
    /**
     * Called to actually make the purchase
     * @param preferences
     */
    public final void submitPurchases(ItsOnServiceConnector preferences) {
        for (ParcelableOffer offer : offers) {
            // A fresh random UUID for each offer gives every purchase request its own id, so two
            // offers in one submit never share one.
            String purchaseReqId = java.util.UUID.randomUUID().toString();
            preferences.purchaseOffer(offer, purchaseReqId, null, null);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#getId()
     */
    @Override
    public int getId() {
        // Reports this fixed id no matter what id may have been set on the view.
        return IdRes.confirmPurchaseView;
    }

    /*
     * Inflate the layout for the view
     */
    private void inflate2(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached as children of this FrameLayout, which is why the later
        // findViewById calls on the view itself can reach transaction_list and totalPrice.
        inflater.inflate(LayoutRes.confirmPurchaseView, this, true);
    }
    
    /**
     * Apply colors to assorted texts
     */
    private void applyTextColors() {
        
        // colors and ids are parallel arrays: the color at index i goes to the view at index i,
        // and views missing from the layout are skipped.
        int[] colors = { ColorRes.confirmPurchaseLabel, ColorRes.totalPrice };
        int[] ids = { IdRes.confirmPurchaseLabel, IdRes.totalPrice };
        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) findViewById(ids[i]);
            if (tv != null) {
                tv.setTextColor(getResources().getColor(colors[i]));
            }
        }
    }
}
