/*
 * Builds one row per plan allowance, showing the subscriber's avatar and nickname, an on/off
 * toggle and, unless the mode is SHARE_SIMPLE_ONLY, a tappable percentage label. Both controls
 * write straight back into the ParcelablePlanAllowance objects held by the adapter, so the list
 * given to the constructor carries the user's edits. Row labels are formatted through the
 * fragment's callbacks.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brametor.android.api.subscriptions.ParcelablePlanAllowance;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.ChoiceHolder;
import com.brametor.android.core.util.UiHelper;

import java.util.List;

/**
 * Custom adapter that provides rows for the existing subscribers on a plan.
 */
final class AllowanceAdapter extends ArrayAdapter<ParcelablePlanAllowance> {
    /**
     * Layout inflater used to inflate row views.
     */
    private LayoutInflater inflater;

    /**
     * The fragment associated with this adapter.
     */
    final PlanShareFragment fragment;

    /**
     * The {@link ShareMode} that indicates how the UI is rendered.
     */
    ShareMode shareMode = ShareMode.SHARE;

    Context context;

    public AllowanceAdapter(final PlanShareFragment fragment, Context context,
            List<ParcelablePlanAllowance> allowances) {
        // The layout and text view ids passed here serve ArrayAdapter's default binding; getView
        // below inflates and fills rows itself.
        super(context, LayoutRes.plan_allowance_item, IdRes.subscriber_name, allowances);
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Sets the share mode that determines how the UI is rendered. If not set it defaults to SHARE.
     * 
     * @param shareMode
     *            the share mode
     */
    public final void setShareMode(final ShareMode shareMode) {
        this.shareMode = shareMode;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {

        final ParcelablePlanAllowance allowance = getItem(position);
        // A row counts as enabled only when its percentage is positive, so 0 starts it off and 10
        // or 100 starts it on.
        boolean enabled = (allowance.getAllowancePercentage() > 0 ? true
                : false);
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(LayoutRes.plan_allowance_item, null);
        }
        ImageView image = (ImageView) row.findViewById(IdRes.allowance_image);
        image.setImageDrawable(context.getResources().getDrawable(
                CoreDrawables.subscriber_avatar));
        TextView name = (TextView) row.findViewById(IdRes.subscriber_name);
        name.setTextColor(fragment.getResources().getColor(ColorRes.subscriber_name_text));
        name.setText(allowance.getSubscriberNickname());

        // The allowance object itself is stored as the name view's tag, tying the row's view to
        // its data item.
        name.setTag(allowance);

        final TextView percentageView = (TextView) row
                .findViewById(IdRes.allowance_percentage);
        final String percentage = fragment.callbacks
                .formatPercentage(allowance.getAllowancePercentage(), false);
        // The picker appears only when formatting gave a label and the mode is not
        // SHARE_SIMPLE_ONLY; otherwise the label is GONE and takes no space.
        if (percentage != null && !shareMode.equals(ShareMode.SHARE_SIMPLE_ONLY)) {
            // Generate sequences and percentages
            final int[] percentages = {100, 10, 20 ,30 ,40 ,50 ,60 , 70, 80 ,90};
            final CharSequence[] sequences = new CharSequence[percentages.length];

            for (int i = 0; i < percentages.length; i++) {
                final int curPct = percentages[i];
                // Generate the string for the ith percentage.
                final String curPctString = fragment.callbacks.formatPercentage(curPct, true);
                sequences[i] = curPctString;
            }
            // A disabled row uses INVISIBLE rather than GONE, so the label keeps its space and the
            // row does not shift when toggled.
            if (!enabled) {
                percentageView.setVisibility(View.INVISIBLE);
            } else {
                percentageView.setVisibility(View.VISIBLE);
            }
            percentageView.setText(percentage);

            percentageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.showListDialog(context, new ChoiceHolder() {

                        @Override
                        public void onChoiceSelected(int whichButton)
                        {
                            Object log = PlanShareFragment.LOG;
                            String text = "Selected: " + sequences[whichButton];
                            percentageView.setText(sequences[whichButton]);
                            // The choice changes the shared allowance in place; the toggle is left
                            // alone, since every offered value is at least 10 and keeps the row
                            // enabled.
                            allowance.setAllowancePercentage(
                                    percentages[whichButton]);
                            percentageView.invalidate();
                        }
                    }, StringRes.select_percentage, sequences);
                }
            });

        } else {
            percentageView.setVisibility(View.GONE);
        }

        final ToggleButton toggleButton = (ToggleButton) row
                .findViewById(IdRes.allowance_toggle);
        toggleButton.setChecked(enabled);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Turning the toggle on always resets the share to 100, discarding a percentage
                // picked earlier; turning it off sets 0.
                allowance.setAllowancePercentage(toggleButton.isChecked() ? 100 : 0);
                if (percentage != null && !shareMode.equals(ShareMode.SHARE_SIMPLE_ONLY)) {
                    percentageView.setVisibility(toggleButton.isChecked() ? View.VISIBLE
                            : View.INVISIBLE);
                    percentageView.requestLayout();
                }
            }
        });

        return row;
    }
}
