/*
 * Shows one offer for confirming a change to a recurring purchase: its name, short description,
 * icon and formatted price. onAttach takes the icon source from the host activity, onCreateView
 * inflates the layout, and onViewCreated binds and colours the views before calling reloadContent,
 * which fills them from the offer passed to setOffer. The price shown is the offer's own formatted
 * price, with no later amount update.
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
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmRecurringChangeFragment extends ItsOnFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfirmRecurringChangeFragment.class);

    private Context context3;
    private View rootView;
    private ImageView iconView;
    private TextView titleView;
    private TextView priceView;
    private TextView descriptionView;
    private UnlimitedPlanManager priceFormatter;
    private ItsOnServiceConnector iconLoader;
    private BigDecimal amount = BigDecimal.ZERO;
    ParcelableOffer offer = null;

    /**
     * Stores the currency code in the argument bundle under SUMMARY_CURRENCY_CODE, which Android
     * keeps across fragment re-creation.
     */
    public static ConfirmRecurringChangeFragment newInstance(String currencyCode) {
        ConfirmRecurringChangeFragment result = new ConfirmRecurringChangeFragment();
        Bundle args = new Bundle();
        args.putString("SUMMARY_CURRENCY_CODE", currencyCode);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context3 = activity.getBaseContext();
        // Requires the host to be an ItsOnActivity, or the cast throws; the connector it returns
        // supplies icon bytes by hash.
        iconLoader = ((ItsOnActivity)activity).getPreferences();
        priceFormatter = UnlimitedPlanManager.getInstance(iconLoader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.confirm_recurring_change, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the base context set on attach with the application context, which is then used
        // for price formatting.
        context3 = getActivity().getApplicationContext();
        iconView = (ImageView)view.findViewById(R.id.offer_icon);
        titleView = (TextView)view.findViewById(R.id.offer_title);
        priceView = (TextView)view.findViewById(R.id.offer_price);
        descriptionView = (TextView)view.findViewById(R.id.offer_summary);

        // Entry i of _color colours view i, so index 1 gives offer_price the primary_text colour;
        // both arrays must stay aligned, and ids absent from the layout are skipped.
        int[] _views = new int[]{R.id.offer_title, R.id.offer_price,R.id.offer_summary};
        int[] _color = new int[]{R.color.primary_text, R.color.primary_text,R.color.summary_text};
        for(int i=0; i<_views.length; i++)
        {
            TextView text = (TextView)rootView.findViewById(_views[i]);
            if (text != null)
            {
                text.setTextColor(rootView.getResources().getColor(_color[i]));
            }
        }
        // Called last so the offer fills views that are already bound; before onViewCreated the
        // view fields are still null.
        reloadContent();
    }

    public final void setOffer(ParcelableOffer offer) {
        this.offer = offer;
    }

    @Override
    public final void reloadContent() {
        // With no offer set the views keep their inflated content; calling setOffer and then
        // reloadContent fills them after creation.
        if(offer != null){
            // Set the title
            titleView.setText(offer.getName());
            descriptionView.setText(offer.getShortDescription());
            // Set the icon, falling back to the default one
            if (iconView != null) {
                Bitmap bitmap = null;
                // Missing or undecodable icon bytes leave bitmap null, so the default notification
                // icon is used instead.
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
            priceView.setText(UiHelper.formatOfferPrice(context3,offer));
        }
    }

}
