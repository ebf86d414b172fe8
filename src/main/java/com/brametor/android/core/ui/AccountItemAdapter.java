/*
 * Builds one list row per account line, showing its nickname and, separately for voice and for
 * messages, either an "always unlimited" icon, an "unlimited until" date text, or nothing. getView
 * inflates a fresh row on each call, reads the line by position from the list passed to the
 * constructor, and sets the visibility and text of each indicator. It then applies colours, then
 * icon drawables taken from the CustomUI application object, then the divider from
 * DividerArrayAdapter. The constructor needs the application context to implement CustomUI,
 * because it casts to that type.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.unlimited.AmountFormatter;
import com.brametor.android.core.unlimited.UnlimitedLine;
import com.brametor.android.core.util.AppConfig;

import java.util.ArrayList;

import org.slf4j.Logger;

/**
 * Adapter class used to show account items
 *
 */
public class AccountItemAdapter extends DividerArrayAdapter<UnlimitedLine> {
    private static final Logger log = LoggerFactory.getLogger(AccountItemAdapter.class);

    CustomUI customUi;

    Context context;

    private LayoutInflater inflater;

    private ArrayList<UnlimitedLine> items;

    private AppConfig sessionHelper;

    public AccountItemAdapter(final Context context, final ArrayList<UnlimitedLine> items) {
        super(context, LayoutRes.account_item, items);
        this.context = context;
        // The inflater is fetched once here and reused by every getView call.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sessionHelper = AppConfig.getInstance(context);
        

        this.items = items;

        // This cast throws ClassCastException at construction if the application class does not
        // implement CustomUI; applyIconDrawables depends on this object.
        this.customUi = (CustomUI) this.context.getApplicationContext();
    }

    /**
     * Pairs ids0[i] with ids1[i], so both arrays must stay the same length. Views missing from the
     * layout are skipped, and all three texts currently get the same colour.
     */
    private synchronized void applyTextColors(View v) {
        int[] ids0 = new int[] { IdRes.account_name, IdRes.voice_unlimited_until, IdRes.message_unlimited_until };
        int[] ids1 = new int[] { ColorRes.account_item_text, ColorRes.account_item_text, ColorRes.account_item_text };
        for (int i = 0; i < ids0.length; i++) {
            TextView tv = (TextView) v.findViewById(ids0[i]);
            if (tv != null) {
                tv.setTextColor(v.getResources().getColor(ids1[i]));
            }
        }
    }

    /**
     * Looks up each drawable through CustomUI by index, matching ids0. When CustomUI returns null,
     * or the view is missing, the image set by the layout is kept.
     */
    private synchronized void applyIconDrawables(View v) {
        int[] ids0 = new int[] { IdRes.voice_unlimited_icon, IdRes.message_unlimited_icon, IdRes.account_item_icon };
        int[] ids1 = new int[] { CoreDrawables.unlimited_icon, CoreDrawables.unlimited_icon,
                CoreDrawables.account_icon };

        for (int i = 0; i < ids0.length; i++) {
            Drawable d = this.customUi.getDrawableResource(ids1[i]);
            if (d != null) {
                ImageView iv = (ImageView) v.findViewById(ids0[i]);
                if (iv != null) {
                    iv.setImageDrawable(d);
                }
            }
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Inflates a new row every time and ignores convertView, so no visibility or text from an
        // earlier line can leak into this row. Passing false leaves attaching the row to the list.
        View v = inflater.inflate(LayoutRes.account_item, parent, false);

        TextView tvName = (TextView) v.findViewById(IdRes.account_name);
        ImageView photoVoiceUnlimitedAlways = (ImageView) v.findViewById(IdRes.voice_unlimited_icon);
        ImageView photoMessageUnlimitedAlways = (ImageView) v.findViewById(IdRes.message_unlimited_icon);
        TextView textVoiceUnlimitedUntil = (TextView) v.findViewById(IdRes.voice_unlimited_until);
        TextView textMessageUnlimitedUntil = (TextView) v.findViewById(IdRes.message_unlimited_until);

        // Reads from the same list that was given to the superclass, so position indexes match the
        // adapter's own count.
        UnlimitedLine line = this.items.get(position);
        // When the line has voice unlimited but is not recurring, neither inner branch runs, and
        // both voice views keep the visibility defined in the layout.
        if (line.getHasVoiceUnlimited()){
            if (line.getVoiceRecurring() && line.getVoiceRenewNextCycle()){
                photoVoiceUnlimitedAlways.setVisibility(View.VISIBLE);
                textVoiceUnlimitedUntil.setVisibility(View.GONE);
            } else if (line.getVoiceRecurring() && !line.getVoiceRenewNextCycle()){
                photoVoiceUnlimitedAlways.setVisibility(View.GONE);
                textVoiceUnlimitedUntil.setVisibility(View.VISIBLE);
                String voiceExpDate = AmountFormatter.formatDate(AmountFormatter.toDate(line.getVoiceBillingEnd()));
                textVoiceUnlimitedUntil.setText(String.format(context.getResources().getString(StringRes.unlimited_until_format),voiceExpDate));
            }
        } else{
            photoVoiceUnlimitedAlways.setVisibility(View.GONE);
            textVoiceUnlimitedUntil.setVisibility(View.GONE);
        }

        // Message indicators follow the same three cases as voice, using the message fields.
        if (line.getHasMessageUnlimited()){
            if (line.getMessageRecurring() && line.getMessageRenewNextCycle()){
                photoMessageUnlimitedAlways.setVisibility(View.VISIBLE);
                textMessageUnlimitedUntil.setVisibility(View.GONE);
            } else if (line.getMessageRecurring() && !line.getMessageRenewNextCycle()){
                photoMessageUnlimitedAlways.setVisibility(View.GONE);
                textMessageUnlimitedUntil.setVisibility(View.VISIBLE);
                String messageExpDate = AmountFormatter.formatDate(AmountFormatter.toDate(line.getMessageBillingEnd()));
                textMessageUnlimitedUntil.setText(String.format(context.getResources().getString(StringRes.unlimited_until_format),messageExpDate));
            }
        } else{
            photoMessageUnlimitedAlways.setVisibility(View.GONE);
            textMessageUnlimitedUntil.setVisibility(View.GONE);
        }

        tvName.setText(line.getNickName());

        // Colours and drawables are applied after the content is set; neither step changes
        // visibility.
        applyTextColors(v);
        applyIconDrawables(v);
        // Passes position and parent so the superclass can decide how the divider looks for this
        // row.
        applyDivider(position, v, parent);

        return v;
    }
}
