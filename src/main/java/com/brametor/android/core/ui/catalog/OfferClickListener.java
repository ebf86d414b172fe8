/*
 * Opens the purchase-confirmation screen when a list row holding an offer is tapped, passing the
 * offer and the cookie given at construction as the extras "offer" and "cookie". Rows whose item
 * is not an offer do nothing.
 */
package com.brametor.android.core.ui.catalog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePurchaseCookie;

public final class OfferClickListener implements AdapterView.OnItemClickListener {
    BaseAdapter adapter;
    Context context;
    int offset;
    ParcelablePurchaseCookie cookie;

    public OfferClickListener(Context context, BaseAdapter adapter, int headerRows, ParcelablePurchaseCookie cookie) {
        this.adapter = adapter;
        this.context = context;
        this.offset = 0;
        this.cookie = cookie;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // offset is set to 0 in the constructor, so the tapped position is used directly as the
        // adapter index.
        Object obj = adapter.getItem(pos - offset);
        if ((obj instanceof ParcelableOffer)) {
            ParcelableOffer offer = (ParcelableOffer) obj;
            Intent intent = new Intent(context, ConfirmPurchaseActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("offer", offer);
            intent.putExtra("cookie", cookie);
            context.startActivity(intent);
        }
    }
}
