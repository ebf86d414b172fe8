/*
 * Builds the price change list, where each row shows one line's nickname and, for voice and
 * messaging, a label, a total and an optional difference with arrow styled by that line's change
 * status. The constructor copies the manager's loaded lines and edited lines into two lists and
 * pushes the previous, delta and current costs into the owning fragment. getView reads both lists
 * at the row position: the loaded line supplies the nickname and the edited line supplies statuses
 * and prices. Labels and layouts then get backgrounds from updateButtonBackgrounds and text colors
 * from the status.
 */
package com.brametor.android.core.ui.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.unlimited.UnlimitedChangeType;
import com.brametor.android.core.unlimited.UnlimitedLine;
import com.brametor.android.core.unlimited.UnlimitedPlanManager;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.util.CornerDrawableFactory;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Array adapter for displaying plan changes
 */
public class PriceChangeAdapter2 extends ArrayAdapter<UnlimitedLine> {
    /**
     * Each row pairs a loaded-line entry (nickname) with an edited-line entry (statuses and prices)
     * found at the same position.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PriceChangeAdapter2.class);

    private Context context;
    private ItsOnServiceConnector accountInfo;
    private CornerDrawableFactory drawableHelper;
    private UnlimitedPlanManager priceChangeData;
    private PriceChangeFragment priceChangeFragment;
    private CustomUI customUi;
    private LayoutInflater inflater;

    /**
     * Currency code read once from the account; formatAmount passes it to every currency format.
     */
    String currencyCode;
    /**
     * Both lists are copied from the manager's map values at construction, so lines later added to
     * or removed from those maps do not change the rows here.
     */
    private ArrayList<UnlimitedLine> primaryPlans;
    private ArrayList<UnlimitedLine> secondaryPlans;

    public PriceChangeAdapter2(Context context,
                               ArrayList<UnlimitedLine> unlimitedPlans,
                               ItsOnServiceConnector accountInfo,
                               PriceChangeFragment changeFrag) {
        // Row count comes from unlimitedPlans through the superclass while getView indexes
        // primaryPlans and secondaryPlans, so both must hold at least as many entries or getView
        // throws IndexOutOfBoundsException.
        super(context, LayoutRes.price_change_list_item, unlimitedPlans);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.accountInfo = accountInfo;

        priceChangeFragment = changeFrag;

        priceChangeData = UnlimitedPlanManager.getInstance(accountInfo);
        // The application object must be a CustomUI or this cast throws ClassCastException.
        customUi = (CustomUI)this.context.getApplicationContext();
        drawableHelper = new CornerDrawableFactory(this.context);

        primaryPlans = new ArrayList(priceChangeData.getLoadedLines().values());
        secondaryPlans = new ArrayList(priceChangeData.getEditedLines().values());

        currencyCode = accountInfo.getCurrencyCode();

        // The fragment's summary values are set once here, not per row, so they reflect the
        // manager's costs at the moment the adapter is created.
        priceChangeFragment.setOldPriceValue(priceChangeData.getPreviousCost());
        priceChangeFragment.updateDiffValue(priceChangeData.getCostDelta());
        priceChangeFragment.setNewPriceValue(priceChangeData.getCurrentCost());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows pair entries by position alone, so the loaded and edited maps must yield their
        // lines in the same order for a nickname and its prices to belong to the same line.
        UnlimitedLine primaryrecord = primaryPlans.get(position);
        UnlimitedLine record = secondaryPlans.get(position);

        // Each call inflates a new price_change_row rather than the list item layout given to the
        // superclass, and convertView is not reused.
        View row = inflater.inflate(LayoutRes.price_change_row, parent, false);
        LinearLayout voiceLayout = (LinearLayout) row.findViewById(IdRes.voice_layout);
        LinearLayout messageLayout = (LinearLayout) row.findViewById(IdRes.message_layout);

        TextView planName = (TextView) row.findViewById(IdRes.plan_name);
        // Voice Layout
        TextView voiceDestTotal = (TextView) row.findViewById(IdRes.voice_dest_total);
        TextView voiceDestDiff = (TextView) row.findViewById(IdRes.voice_dest_diff);
        ImageView voiceDestDiffArrow = (ImageView) row
                .findViewById(IdRes.voice_dest_diff_arrow);
        TextView voiceLabel = (TextView) row.findViewById(IdRes.voice_label);
        // Message Layout
        TextView messageDestTotal = (TextView) row.findViewById(IdRes.message_dest_total);
        TextView messageDestDiff = (TextView) row.findViewById(IdRes.message_dest_diff);
        ImageView messageDestDiffArrow = (ImageView) row
                .findViewById(IdRes.message_dest_diff_arrow);
        TextView messageLabel = (TextView) row.findViewById(IdRes.message_label);

        planName.setText(primaryrecord.getNickName());
        // Adding shows a zero difference and the price as total, canceling shows the price as
        // difference and a zero total, and renew shows the price with the difference hidden and
        // reuses the adding label; a status outside the four cases leaves the layout's defaults.
        switch(record.getVoiceStatus()) {
            case UNLIMITED_ADDING:
                // set the label text
                voiceLabel.setText(context.getResources().getString(StringRes.unlimited_label_adding));

                // set the value
                voiceDestDiff.setText(formatAmount(0.00));
                voiceDestTotal.setText(formatAmount(record.getVoicePrice()));

                // make visible
                voiceDestDiff.setVisibility(View.VISIBLE);
                voiceDestDiffArrow.setVisibility(View.VISIBLE);
                break;
            case UNLIMITED_CANCELING:
                // set the label text
                voiceLabel.setText(context.getResources().getString(StringRes.unlimited_label_canceling));

                // set the value
                voiceDestDiff.setText(formatAmount(record.getVoicePrice()));
                voiceDestTotal.setText(formatAmount(0.00));

                // make visible
                voiceDestDiff.setVisibility(View.VISIBLE);
                voiceDestDiffArrow.setVisibility(View.VISIBLE);
                break;
            case UNILIMITED_RENEW:
                // set the label text
                voiceLabel.setText(context.getResources().getString(StringRes.unlimited_label_adding));

                // set the value
                voiceDestTotal.setText(formatAmount(record.getVoicePrice()));

                // make invisible
                voiceDestDiff.setVisibility(View.GONE);
                voiceDestDiffArrow.setVisibility(View.GONE);
                break;
            case UNILIMITED_NO_CHANGE:
                // set the label
                voiceLabel.setText(context.getResources().getString(StringRes.unlimited_label_no_change));

                // make invisible
                voiceDestDiff.setVisibility(View.GONE);
                voiceDestDiffArrow.setVisibility(View.GONE);

                // With no change, the voice price shows only when both the loaded and the edited
                // line have unlimited voice; a line that lacked it on either side shows the
                // formatted zero instead.
                if (primaryrecord.getHasVoiceUnlimited() && record.getHasVoiceUnlimited()) {
                    voiceDestTotal.setText(formatAmount(record.getVoicePrice()));
                } else {
                    voiceDestTotal.setText(formatAmount(0.00));
                }
                break;
        }

        // Messaging mirrors the voice switch case for case, using the message status, price and
        // views.
        switch(record.getMessageStatus()) {
            case UNLIMITED_ADDING:
                // set the label text
                messageLabel.setText(context.getResources().getString(StringRes.unlimited_label_adding));

                // set the value
                messageDestDiff.setText(formatAmount(0.00));
                messageDestTotal.setText(formatAmount(record.getMessagePrice()));

                // make visible
                messageDestDiff.setVisibility(View.VISIBLE);
                messageDestDiffArrow.setVisibility(View.VISIBLE);

                break;
            case UNLIMITED_CANCELING:
                // set the label text
                messageLabel.setText(context.getResources().getString(StringRes.unlimited_label_canceling));

                // set the value
                messageDestDiff.setText(formatAmount(record.getMessagePrice()));
                messageDestTotal.setText(formatAmount(0.00));

                // make visible
                messageDestDiff.setVisibility(View.VISIBLE);
                messageDestDiffArrow.setVisibility(View.VISIBLE);
                break;
            case UNILIMITED_RENEW:
                // set the label text
                messageLabel.setText(context.getResources().getString(StringRes.unlimited_label_adding));

                // set the value
                messageDestTotal.setText(formatAmount(record.getMessagePrice()));

                // make invisible
                messageDestDiff.setVisibility(View.GONE);
                messageDestDiffArrow.setVisibility(View.GONE);
                break;
            case UNILIMITED_NO_CHANGE:
                // set the label
                messageLabel.setText(context.getResources().getString(StringRes.unlimited_label_no_change));

                // make invisible
                messageDestDiff.setVisibility(View.GONE);
                messageDestDiffArrow.setVisibility(View.GONE);

                if (primaryrecord.getHasMessageUnlimited() && record.getHasMessageUnlimited()) {
                    messageDestTotal.setText(formatAmount(record.getMessagePrice()));
                } else {
                    messageDestTotal.setText(formatAmount(0.00));
                }
                break;
        }

        // The whole voice or message layout is passed as the third argument, so the surrounding
        // block gets the changed or no-change background along with its label.
        updateButtonBackgrounds(record.getVoiceStatus(), voiceLabel, voiceLayout);
        updateButtonBackgrounds(record.getMessageStatus(), messageLabel, messageLayout);
        
        UnlimitedChangeType voiceStatus = record.getVoiceStatus();
        UnlimitedChangeType messageStatus = record.getMessageStatus();
        int[] ids = new int[]{IdRes.plan_name, IdRes.voice_dest_total, IdRes.voice_dest_diff,
                IdRes.message_dest_total, IdRes.message_dest_diff, IdRes.voice_label, IdRes.message_label};
        int voiceColor = ColorRes.text_default;
        int messageColor = ColorRes.text_default;
        // Any status other than no change, renew included, gives the matching total and difference
        // the changed text color.
        if (voiceStatus != UnlimitedChangeType.UNILIMITED_NO_CHANGE) {
        	voiceColor = ColorRes.text_changed;
        }
        if (messageStatus != UnlimitedChangeType.UNILIMITED_NO_CHANGE) {
        	messageColor = ColorRes.text_changed;
        }
        // Index-aligned with ids: plan name default, voice total and diff voiceColor, message
        // total and diff messageColor, both labels secondary; a canceled voice with unchanged
        // messaging colors only the two voice values as changed.
        int[] colors = new int[] {ColorRes.text_default, voiceColor, voiceColor, messageColor, messageColor,
                ColorRes.text_secondary, ColorRes.text_secondary};
        for (int x = 0; x < ids.length; x++) {
        	TextView txtView = (TextView)row.findViewById(ids[x]);
        	if (txtView != null) {
        		txtView.setTextColor(row.getResources().getColor(colors[x]));
        	}
        }
        
        ImageView rightIcon = (ImageView)row.findViewById(IdRes.right_icon);

        // Every row gets the same right icon; right_icon must exist in the row layout because this
        // view is not null-checked.
        rightIcon.setImageResource(CoreDrawables.row_right_icon);
        
        return row;
    }

    /**
     * Changes the drawables of the given label and its surrounding layout depending on the type passed.
     */
    private void updateButtonBackgrounds(UnlimitedChangeType type, TextView changeValue,
                                         View arrowIcon) {

        // Set the backgrounds of the value fields
        if (type != UnlimitedChangeType.UNILIMITED_NO_CHANGE) {
            // Adding and renew share the adding label background and any other changed status,
            // such as canceling, gets the canceling one; createBackground receives true for labels
            // and false for the surrounding layouts.
            if (type == UnlimitedChangeType.UNLIMITED_ADDING ||
                    type == UnlimitedChangeType.UNILIMITED_RENEW) {
                changeValue.setBackgroundDrawable(drawableHelper.createBackground(
                        ColorRes.label_adding_background, true));
            } else {
                changeValue.setBackgroundDrawable(drawableHelper.createBackground(
                        ColorRes.label_canceling_background, true));
            }

            // Set the background on the surrounding layout
            arrowIcon.setBackgroundDrawable(drawableHelper.createBackground(ColorRes.layout_changed_background, false));

        } else {
            changeValue.setBackgroundDrawable(drawableHelper.createBackground(
                    ColorRes.label_no_change_background, true));

            // Set the background on the surrounding layout
            arrowIcon.setBackgroundDrawable(drawableHelper.createBackground(ColorRes.layout_no_change_background, false));
        }

    }

    private String formatAmount(double amount) {
        String formatAmount = UiHelper.formatCurrency(amount, currencyCode);

        // zero amounts are shown without the fractional part
        if (amount == 0 && formatAmount.indexOf(".") != -1) {
            String[] tokens = formatAmount.split("\\.");

            formatAmount = tokens[0];
        }

        return formatAmount;
    }
}
