/*
 * Builds catalog list rows for offers, treating divider entries as section headers and the rest as
 * offer rows. Dividers use the offer_divider layout and show only the offer name, and isEnabled
 * makes them unselectable. Offer rows use getItemLayout, which a subclass can override, and fill
 * title, description, price and icon, fetching icon bytes through the service connector. A
 * recycled row is reused only when its view class fits the kind of row being drawn.
 */
package com.brametor.android.core.ui.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

/**
 * Custom adapter class used to populate catalog offers.
 * 
 */
public class OfferListAdapter extends ArrayAdapter<ParcelableOffer> {

	/** The context. */
	Context context;

	/** The inflater. */
	protected LayoutInflater inflater;

	/**
	 * Source of icon image bytes; when it is null, offer rows show the inflated layout unfilled.
	 */
	private ItsOnServiceConnector service;

	/**
	 * Class constructor.
	 * 
	 * @param context
	 *            the context
	 * @param service
	 *            the service connector
	 */
    public OfferListAdapter(Context context, ItsOnServiceConnector service) {
		// Resource id 0 is passed because getView inflates every row itself rather than relying on
		// ArrayAdapter's default layout.
		super(context, 0);
		this.service = service;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ParcelableOffer data = getItem(position);

		if (data.isDivider()) {
			v = convertView;
			
			// A ListView may hand back a recycled offer row here, so it is reused only if it is a
			// TextView and otherwise a fresh divider view is inflated.
			if (v == null || !(v instanceof TextView)) {
				v = inflater.inflate(LayoutRes.offer_divider, parent, false);
			}
			
        	TextView headerView = (TextView) v.findViewById(IdRes.divider_title);
            headerView.setText(data.getName());        	
		} else {
			v = convertView;
			// Offer rows are reused only if the recycled view is a RelativeLayout, which keeps
			// divider views out of offer positions.
			if (v == null || !(v instanceof RelativeLayout)) {
				v = inflater.inflate(getItemLayout(), parent, false);
			}
	
			if (data != null && service != null) {
	            // get a handle to the text component
				TextView titleView = (TextView) v.findViewById(IdRes.offer_title);
				TextView descriptionView = (TextView) v
						.findViewById(IdRes.offer_description);
	
	            TextView priceView = (TextView) v
	                    .findViewById(IdRes.offer_price);
	
				ImageView iconView = (ImageView) v.findViewById(IdRes.offer_icon);
				// Each child view is looked up and null-checked because an overridden
				// getItemLayout may leave out any of them.
				if (iconView != null) {
					Bitmap bitmap = null;
					// The icon hash is looked up through the service; missing bytes or bytes that
					// BitmapFactory cannot decode both end in a null bitmap and the default offer
					// icon.
					byte[] imageData = service.getImage(data.getIconHash());
					if (imageData != null) {
						bitmap = BitmapFactory.decodeByteArray(imageData, 0,
								imageData.length);
					}
	
					if (bitmap != null) {
						iconView.setImageBitmap(bitmap);
					} else {
						iconView.setImageResource(CoreDrawables.default_offer_icon);
					}
				}
	
	
	            if (titleView != null) {
	                titleView.setText(data.getName());
	            }
	
	            if (descriptionView != null) {
	                descriptionView.setText(data.getShortDescription());
	            }
	
	            if (priceView != null) {
	                priceView.setText(UiHelper.formatOfferPrice(context, data));
	            }
	
				// The same offer_text color is applied to the title, description and price views,
				// skipping any the layout lacks.
				int allTextViewColors = v.getResources().getColor(
						ColorRes.offer_text);
	
				int[] allTextViews = new int[] { IdRes.offer_title,
						IdRes.offer_description, IdRes.offer_price };
	
				for (int i = 0; i < allTextViews.length; i++) {
					TextView tv = (TextView) v.findViewById(allTextViews[i]);
					if (tv != null) {
						tv.setTextColor(allTextViewColors);
					}
				}
			}
		}

		return v;
	}

	/**
	 * In cases where a subclass wants to specify a layout, the subclass can
	 * override this method.
	 *
	 * @return an alternative layout
	 */
	protected int getItemLayout() {
		return LayoutRes.offer_item;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		ParcelableOffer data = getItem(position);
		// Divider rows are disabled so they cannot be clicked or selected in the list.
		return !data.isDivider();
	}
}
