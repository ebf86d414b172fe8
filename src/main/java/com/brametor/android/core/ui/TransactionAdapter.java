/*
 * Binds account transactions to rows showing a currency-formatted total, a formatted date and a
 * source name, then applies text colours and the row background. The source name comes from the
 * transaction, else from the optional SourceNameProvider, else from a fixed unknown-source string.
 * Each view is filled only when the layout contains it, and applyTextColors colours a fixed set of
 * ids inside the main area.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountTransaction;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public final class TransactionAdapter extends
        ArrayAdapter<ParcelableAccountTransaction> {
    private LayoutInflater inflater;
    private SourceNameProvider sourceNameProvider;
    Context context;

    public TransactionAdapter(Context context,
            SourceNameProvider sourceProvider) {
        // Starts with no items and resource id 0; rows come from getView.
        super(context, 0);
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sourceNameProvider = sourceProvider;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.transaction_item, parent, false);
        }
        final ParcelableAccountTransaction entry = getItem(position);
        View container = convertView.findViewById(IdRes.transaction_label);
        TextView total = (TextView) convertView.findViewById(IdRes.transaction_total);
        TextView date = (TextView) convertView.findViewById(IdRes.transaction_date);
        TextView source = (TextView) convertView.findViewById(IdRes.transaction_source);
        if (total != null) {
            // Uses the default locale's currency format, so symbol and decimals follow the device
            // settings.
            String totalString = NumberFormat.getCurrencyInstance().format(
                    entry.getTotalSpent());
            total.setText(totalString);
        }
        if (date != null) {
            String dateFormat = context.getString(StringRes.date_format);
            DateFormat df = new SimpleDateFormat(dateFormat);
            String dateString = df.format(entry.getTransactionDate());
            date.setText(dateString);
        }
        if (source != null) {
            String name = entry.getSourceName();
            // Lookup order: the transaction's own name, then the provider given the source
            // identity, then the unknown_source string; a null provider skips the middle step and
            // a provider returning null falls through.
            if (name == null) {
                if (sourceNameProvider != null) {
                    name = sourceNameProvider.getSourceName(entry.getSourceIdentity());
                }
                if (name == null) {
                    // If the name is still null set the name as unknown
                    name = context.getString(StringRes.unknown_source);
                }
            }
            source.setText(name);
        }

        // Runs on every bind, fresh or recycled, so colours and background are set each time.
        applyTextColors(getContext(), convertView);
        Context context = getContext();
        View mainArea = convertView.findViewById(IdRes.transaction_main_area);
        if (mainArea != null) {
            mainArea.setBackgroundDrawable(context.getResources().getDrawable(
                    CoreDrawables.transaction_background));
        }
        return convertView;
    }

    /**
     * Applies the text colors to the row's text views.
     * 
     * @param context
     *            Context
     * @param convertView
     *            View
     */
    private static void applyTextColors(Context context, View convertView) {
        View mainArea = convertView.findViewById(IdRes.transaction_main_area);
        if (mainArea != null) {
            // The two arrays are parallel: index i colours the view with id i, so total, label and
            // detail get primary text while date and source get secondary; both must keep the same
            // length and order.
            int[] textViewColorResources = { ColorRes.transaction_primary_text, ColorRes.transaction_primary_text,
                    ColorRes.transaction_secondary_text, ColorRes.transaction_secondary_text,
                    ColorRes.transaction_primary_text };
            int[] textViewResources = { IdRes.transaction_total, IdRes.transaction_label, IdRes.transaction_date,
                    IdRes.transaction_source, IdRes.transaction_detail };
            // Views are looked up inside the main area only, and missing ones are skipped.
            for (int i = 0; i < textViewResources.length; i++) {
                TextView textView = (TextView) mainArea
                        .findViewById(textViewResources[i]);
                if (textView != null) {
                    textView.setTextColor(context.getResources().getColor(
                            textViewColorResources[i]));
                }
            }
        }
    }
}
