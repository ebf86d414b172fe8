/*
 * Holds the settings for one usage row (title, detail, progress, display mode, icon state and
 * hidden flag) and turns them into a freshly inflated view on demand. Callers set fields through
 * the setters and then call attachTo, which builds the view and adds it to a container; each build
 * inflates a new view, so nothing is recycled. No view is produced when the title is null, and
 * attachTo then adds nothing.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.ui.views.UsageDisplayMode;
import com.brametor.android.core.ui.views.UsageProgressBar;

public final class UsageItemView {

    private Context context;
    private String title;
    private String detail;
    private String amount;
    private int progress;
    private int layoutId;
    /**
     * These defaults leave a bar that gets no explicit settings in DATA_USAGE mode with its icon
     * hidden.
     */
    private UsageDisplayMode usageType = UsageDisplayMode.DATA_USAGE;
    private boolean hidden = false;
    private IconState iconState = IconState.GONE;

    public UsageItemView(Context context, ItemLayoutType type) {
        this.context = context;
        // LIST_ITEM selects the list layout; every other type selects the detail layout.
        if (type.equals(ItemLayoutType.LIST_ITEM)) {
            layoutId = LayoutRes.usageListItem;
        } else {
            layoutId = LayoutRes.usageDetailItem;
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setUsageType(UsageDisplayMode usageType) {
        this.usageType = usageType;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
    }

    public void attachTo(ViewGroup group) {
        View view = this.buildView();
        if (view != null) {
            group.addView(view);
        }
    }

    public View buildView() {
        // Inflating without a parent drops the root's XML layout parameters, so addView in
        // attachTo gives the view the group's defaults.
        View view = android.view.View.inflate(context, layoutId, null);

        UsageProgressBar progressBar = (UsageProgressBar)view.findViewById(IdRes.usageProgressBar);
        TextView detailTextView = (TextView)view.findViewById(IdRes.usageDetail);
        TextView titleTextView = (TextView)view.findViewById(IdRes.usageTitle);
        TextView amountTextView = (TextView)view.findViewById(IdRes.usageAmount);
        ImageView iconImageView = (ImageView) view.findViewById(IdRes.usageIcon);

        // Icon according to its state; hidden when GONE
        if (iconState == IconState.ON && iconImageView != null) {
            iconImageView.setImageResource(CoreDrawables.iconOn);
        } else if (iconState == IconState.OFF && iconImageView != null) {
            iconImageView.setImageResource(CoreDrawables.iconOff);
        } else if (iconImageView != null) {
            iconImageView.setVisibility(View.GONE);
        }

        if (titleTextView != null && title != null) {
            titleTextView.setText(title);
            titleTextView.setTextColor(context.getResources().getColor(ColorRes.primary_text));
            // Only the title is hidden by the flag; the progress bar and detail stay visible.
            titleTextView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            if (amountTextView != null && amount != null) {
                amountTextView.setText(amount);
                amountTextView.setTextColor(context.getResources().getColor(ColorRes.primary_text));
            } else if (amountTextView != null){
                amountTextView.setText("");
            }

            // The progress bar is used without a null check, so both item layouts must contain it.
            progressBar.setProgress(progress);
            progressBar.setUsageType(usageType);

            if (detailTextView != null && detail != null) {
                detailTextView.setText(detail);
                detailTextView.setTextColor(context.getResources().getColor(ColorRes.primary_text));
            }
        } else {
            view = null;
        }

        return view;
    }
}
