/*
 * Builds single-choice rows for plan subscribers: avatar, nickname and a radio button that starts
 * checked when the subscriber's allowance is above zero.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;

import java.util.List;

final class PlanSubscriberAdapter extends ArrayAdapter<ParcelablePlanAllowance> {
    final PlanShareFragment fragment;

    /**
     * Layout inflater used to inflate row views.
     */
    private LayoutInflater inflater;

    public PlanSubscriberAdapter(PlanShareFragment fragment, Context context,
            List<ParcelablePlanAllowance> allowances) {
        super(context, LayoutRes.plan_subscriber_item, IdRes.subscriber_name, allowances);
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ParcelablePlanAllowance allowance = getItem(position);
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(LayoutRes.plan_subscriber_item, null);
        }

        TextView name = (TextView) row.findViewById(IdRes.subscriber_name);
        RadioButton radioButton = (RadioButton) row.findViewById(IdRes.subscriber_radio);
        // Requires the application context to be a CustomUI; when its brand name equals the
        // custom_ui_brand string, the branded radio drawable replaces the default.
        if (((CustomUI) getContext().getApplicationContext()).getBrandName()
                .equals(getContext().getResources().getString(StringRes.custom_ui_brand))) {
            radioButton.setButtonDrawable(CoreDrawables.custom_radio_button);
        }
        name.setText(allowance.getSubscriberNickname());
        name.setTextColor(fragment.getResources().getColor(ColorRes.subscriber_name_text));

        // Several rows can start checked if several allowances are positive; RadioTableLayout's
        // click handlers and restored tag are what narrow it to one.
        radioButton.setChecked(allowance.getAllowancePercentage() > 0);
        // This identity is the value RadioTableLayout.getCheckedTag returns and matches when it
        // restores a choice.
        radioButton.setTag(allowance.getSubscriberIdentity());

        ImageView checkMark = (ImageView) row.findViewById(IdRes.subscriber_image);
        checkMark.setImageDrawable(fragment.getResources().getDrawable(CoreDrawables.subscriber_avatar));
        return row;
    }
}
