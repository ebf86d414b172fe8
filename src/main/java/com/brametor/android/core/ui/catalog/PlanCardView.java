package com.brametor.android.core.ui.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelablePlan;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.ItsOnServiceConnector;

/**
 * A static factory class for creating plan view cards
 * 
 */
public final class PlanCardView {

	/**
	 * Given a plan, inflates the layout with the appropriate text component
	 * values for the view widgets of the given plan.
	 * 
	 * @param mContext
	 *            view's context
	 * @param mPreferences
	 *            connector to the service manager
	 * @param plan
	 *            the plan to inflate into the view
	 * @return the view with populated values
	 */
    public static View inflatePlanCard(
    		Context mContext, ItsOnServiceConnector mPreferences, ParcelablePlan plan) {

		// The card reuses the offer item layout. Widgets missing from that layout are skipped, and
		// the status view is given its text but then always hidden.
		View planCardView = View.inflate(mContext,
				LayoutRes.offer_item, null);

		TextView titleView = (TextView) planCardView.findViewById(IdRes.offer_title);
		TextView descriptionView = (TextView) planCardView
				.findViewById(IdRes.offer_description);
		ImageView iconView = (ImageView) planCardView.findViewById(IdRes.offer_icon);
		TextView statusView = (TextView) planCardView
				.findViewById(IdRes.plan_status);

		// update the status view to display the plan status
		statusView.setText(mContext.getResources().getString(
				StringRes.plan_status_text));

		if (iconView != null) {
			Bitmap bitmap = null;
			byte[] imageData = mPreferences.getImage(plan.getIconHash());
			// Falls back to the default icon when the service has no image for the hash or the
			// bytes cannot be decoded.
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

		// update the card information with the plan data
		if (titleView != null) {
			titleView.setText(plan.getDisplayName());
		}

		if (descriptionView != null) {
			descriptionView.setText(plan.getShortDescription());
		}

		if (statusView != null) {
			statusView.setVisibility(View.GONE);
		}

		// The price view is recolored too, although this method never sets its text.
		int[] allTextViews = new int[] { IdRes.offer_title,
				IdRes.offer_description, IdRes.offer_price };

		for (int i = 0; i < allTextViews.length; i++) {
			TextView tv = (TextView) planCardView.findViewById(allTextViews[i]);
			if (tv != null) {
				tv.setTextColor(planCardView.getResources().getColor(
						ColorRes.plan_card_text));
			}
		}

		return planCardView;
	}
}
