/*
 * Binds notification history entries to list rows, each with a description and a formatted
 * timestamp, both coloured from resources.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.api.ParcelableNotificationHistoryItem;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class NotificationHistoryAdapter extends
        ArrayAdapter<ParcelableNotificationHistoryItem> {
    private LayoutInflater inflater;
    private Context context;

    public NotificationHistoryAdapter(Context context) {
        // Starts empty with resource id 0, since getView inflates rows itself; items are added
        // through ArrayAdapter's add methods.
        super(context, 0);
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and false gives the row the list's layout params without
            // attaching it.
            convertView = inflater.inflate(LayoutRes.notification_history_item, parent, false);
        }
        ParcelableNotificationHistoryItem entry = getItem(position);
        // A null entry leaves the row as inflated or recycled, and each text view is filled only
        // if the layout has it.
        if (entry != null) {
            Resources res = context.getResources();
            TextView message = (TextView) convertView.findViewById(IdRes.notification_description);
            if (message != null) {
                message.setText(entry.getDescription());
                message.setTextColor(res.getColor(ColorRes.notification_description_text));
            }
            TextView timestamp = (TextView) convertView.findViewById(IdRes.notification_timestamp);
            if (timestamp != null) {
                // Date reads the timestamp as milliseconds since the epoch; the pattern from
                // StringRes.date_format is parsed anew for each row.
                Date date = new Date(entry.getTimestamp());
                String dateFormat = context.getString(StringRes.date_format);
                DateFormat df = new SimpleDateFormat(dateFormat);
                String dateString = df.format(date);
                timestamp.setText(dateString + "  ");
                timestamp.setTextColor(res.getColor(ColorRes.notification_timestamp_text));
            }
        }
        return convertView;
    }
}
