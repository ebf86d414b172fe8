/*
 * Builds one list row per ParcelableSubscriber, showing the nickname, the formatted call number, a
 * role icon, a curfew marker and a current-user label. For each row it asks the
 * ItsOnServiceConnector for that subscriber's curfews and derives one flag: whether any curfew is
 * enabled. That flag decides the curfew icon, the status icon image and whether the avatar view is
 * shown. Rows are recycled, so each view's visibility is set on every bind and not only when it is
 * shown.
 */
package com.brametor.android.core.ui.subscriber;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.util.ItsOnServiceConnector;

import java.util.Iterator;
import java.util.List;

public final class SubscriberAdapter extends ArrayAdapter<ParcelableSubscriber> {

    private LayoutInflater inflater;
    Context context;
    private ItsOnServiceConnector store;

    public SubscriberAdapter(Context context, ItsOnServiceConnector store) {
        super(context, 0);
        this.context = context;
        this.store = store;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(LayoutRes.subscriber_list_item, parent, false);
        }

        ParcelableSubscriber subscriber = getItem(position);

        ImageView avatarImage = (ImageView) view.findViewById(IdRes.subscriber_avatar);
        Drawable avatar = context.getResources().getDrawable(CoreDrawables.subscriber_avatar);
        avatarImage.setImageDrawable(avatar);

        TextView subscriberName = (TextView) view.findViewById(IdRes.subscriber_name);
        TextView phoneNo = (TextView) view.findViewById(IdRes.subscriber_number);

        subscriberName.setTextColor(context.getResources().getColor(ColorRes.subscriber_text));
        phoneNo.setTextColor(context.getResources().getColor(ColorRes.subscriber_text));
        // Set subscriber name
        subscriberName.setText(subscriber.getNickName());
        //Set subscriber PN
        phoneNo.setText(PhoneNumberUtils.formatNumber(subscriber.getCallNumber()));

        ImageView image = (ImageView) view.findViewById(IdRes.subscriber_role_icon);
        // Hidden first and shown only when getRole() returns 3, so a recycled row never keeps the
        // icon from another subscriber.
        image.setVisibility(View.GONE);
        Drawable personIcon = context.getResources().getDrawable(CoreDrawables.subscriber_role);
        image.setImageDrawable(personIcon);
        if (subscriber.getRole() == 3) {
            image.setVisibility(View.VISIBLE);
        }

        boolean anyCurfewOn = false;

        // The connector is queried on every bind; a null or empty list leaves anyCurfewOn false.
        List<ParcelableCurfew> curfewList = store.getSubscriberCurfews(subscriber.getIdentity());

        if(curfewList != null && curfewList.size() != 0) {
  // check if any curfew is on
            Iterator<ParcelableCurfew> curfewListIterator = curfewList.iterator();

            while(curfewListIterator.hasNext()) {
                ParcelableCurfew curfew = curfewListIterator.next();

                // A single enabled curfew is enough, e.g. curfews [off, on, off] give true; the
                // loop still walks the whole list.
                if (curfew.isEnabled()) {
                    anyCurfewOn = true;
                }

            }
        }

        ImageView curfewHeartImage = (ImageView) view.findViewById(IdRes.subscriber_curfew_icon);
        Drawable heart = context.getResources().getDrawable(CoreDrawables.subscriber_curfew);
        curfewHeartImage.setImageDrawable(heart);
        if (anyCurfewOn) {
            curfewHeartImage.setVisibility(View.VISIBLE);
        } else {
            curfewHeartImage.setVisibility(View.GONE);
        }

        View headerLayout = view.findViewById(IdRes.subscriber_header);
        subscriber.getIdentity();
        ItsOnServiceConnector.isFeatureDisabled();
        // The header view is hidden on every row.
        headerLayout.setVisibility(View.GONE);

        ImageView subscriberImage = (ImageView) view.findViewById(IdRes.subscriber_status_icon);
        // The flag swaps two images: with a curfew on, the status icon shows the curfew status
        // drawable and the avatar view is hidden; otherwise the status icon shows the avatar
        // drawable and the avatar view is visible.
        if (anyCurfewOn) {
            subscriberImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between subscribers.
            subscriberImage.setVisibility(View.INVISIBLE);
        }
        avatarImage.setVisibility(anyCurfewOn ? View.INVISIBLE : View.VISIBLE);

        if (anyCurfewOn) {
            Drawable subscriberCurfew = context.getResources().getDrawable(CoreDrawables.subscriber_curfew_status);
            subscriberImage.setImageDrawable(subscriberCurfew);
        } else {
            Drawable subscriberAvatar = context.getResources().getDrawable(CoreDrawables.subscriber_avatar);
            subscriberImage.setImageDrawable(subscriberAvatar);
        }
        TextView currentUserTV = (TextView) view.findViewById(IdRes.subscriber_current_user);
        currentUserTV.setTextColor(context.getResources().getColor(ColorRes.subscriber_text));
        // The label shows only when isSelf() is true; otherwise INVISIBLE keeps its space.
        if (subscriber.isSelf()) {
            currentUserTV.setVisibility(View.VISIBLE);
        } else {
            currentUserTV.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
