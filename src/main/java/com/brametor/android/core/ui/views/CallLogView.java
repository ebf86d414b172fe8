/*
 * Renders a subscriber usage record as two lists inside an inflated layout: a detail list of
 * individual calls or messages, and a summary list with one row per directory number. showUsage is
 * the entry point. It clears both containers, then picks the voice or messaging path from the
 * record's plan type and builds rows through the create*View methods. Each row gets its label from
 * the contacts provider or the raw number, and a click listener that launches a tel: or sms: view
 * intent. initViews must have run, as both constructors ensure, before showUsage touches the
 * containers and the inflater.
 */
package com.brametor.android.core.ui.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.api.ParcelableMessagingDetailRecord;
import com.brametor.android.api.ParcelableSubscriberUsageRecord;
import com.brametor.android.api.ParcelableVoiceDetailRecord;
import com.brametor.android.api.ServicePlanType;
import com.brametor.android.api.UsageDirection;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.UiHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A UI view that displays a list of numbers that a subscriber has called or
 * messaged, along with per-number totals.
 * 
 */
public class CallLogView extends LinearLayout {

    private static final Logger logger = LoggerFactory
            .getLogger(CallLogView.class);

    // Row limit for the detail list
    final int maxRows = 20;

    /**
     * These hold the detail rows and the per-number totals. showUsage empties both at the start of
     * each call, so calling it again replaces the rows instead of appending to them.
     */
    ViewGroup recordContainer;
    ViewGroup summaryContainer;
    /**
     * Created once in initViews and reused to inflate every row.
     */
    LayoutInflater inflater;

    /**
     * Both constructors go through initViews, so the containers exist whether the view is built in
     * code or inflated from XML with attributes.
     */
    public CallLogView(Context context) {
        super(context);
        initViews(context);
    }

    public CallLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);

        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied; the tree is then attached as this view's child.
        ViewGroup rootView = (ViewGroup) inflater.inflate(LayoutRes.callLogView, null);
        addView(rootView);

        // Apply the header text color
        int textColor = context.getResources().getColor(ColorRes.callLogHeaderText);
        int textViewIds[] = {
                IdRes.callLogHeaderTitle, IdRes.callLogHeaderSubtitle
                };

        // Header text views that the layout lacks are skipped instead of causing a
        // NullPointerException.
        for (int i = 0; i < textViewIds.length; i++) {
            TextView v = (TextView) rootView.findViewById(textViewIds[i]);
            if (v != null) {
                v.setTextColor(textColor);
            }
        }

        // showUsage calls removeAllViews on both containers without a null check, so the layout
        // must define both ids.
        recordContainer = (ViewGroup)rootView.findViewById(IdRes.callLogRecords);
        summaryContainer = (ViewGroup)rootView.findViewById(IdRes.callLogSummary);

    }

    /**
     * Query the contact provider for the name associated with the given number.
     * 
     * @param directoryNumber
     *          The number of the contact to look up.
     * @return The string name associated with the number or null if no contact
     *         is found for the given number.
     */
    private String lookupContactName(String directoryNumber) {
        String name = null;
        Context context = getContext();

        // define the columns to retrieve
        String[] projection = new String[]
                { ContactsContract.PhoneLookup.DISPLAY_NAME };

        // encode the phone number and build the filter URI
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(directoryNumber));

        // The filter URI asks the provider to match the number against stored phone numbers; the
        // returned cursor may be null, which the checks below handle.
        Cursor contact = context.getContentResolver().query(contactUri,
                projection,
                null, null, null);

        try {
            // if the query returns 1 or more results
            // return the first result
            if (contact != null && contact.moveToFirst()) {
                // Index 0 is DISPLAY_NAME, the only column in the projection.
                name = contact.getString(0);
            }
        } finally {
            // Closing in finally releases the cursor even if reading from it throws.
            if (contact != null) {
                contact.close();
            }
        }
        return name;
    }

    /**
     * Sets a row label to the contact's display name for the number, falling back to the number
     * itself. A null number or the literal "UNKNOWN" is first replaced by the localized
     * unknown-number string, and that string is then both looked up and shown. For example,
     * "UNKNOWN" with no matching contact displays the unknownNumber text.
     */
    private void bindContactLabel(TextView label2, String number) {
        String lookupNumber = number;
        Context context = super.getContext();

        if (lookupNumber == null || lookupNumber.equals("UNKNOWN")) {
            lookupNumber = context.getString(StringRes.unknownNumber);
        }

        // There is the possibility that number is null and there should not be
        // any exception thrown.
        if (label2 != null) {
            String name = lookupContactName(lookupNumber);
            // An empty display name is treated the same as having no contact.
            if ((name == null) || (name.equals(""))) {
                label2.setText(lookupNumber);
            }
            else {
                label2.setText(name);
            }
        }
    }

    /**
     * Rebuilds both lists for one record. Plan types other than VOICE and MESSAGING leave both
     * containers empty. The detail pass and the summary pass each fetch the usage list from the
     * record separately.
     */
    public final void showUsage(ParcelableSubscriberUsageRecord record) {
        ServicePlanType planType = record.getPlanType();
        
        planType.name();
        recordContainer.removeAllViews();
        if (planType == ServicePlanType.VOICE) {
            List<ParcelableVoiceDetailRecord> calls = record.getVoiceUsage();
            // The comparator's ordering is defined elsewhere. The sort runs before the row limit
            // is applied, so it decides which records make it into the detail list.
            Collections.sort(calls, new CallDetailDateComparator(this, (byte) 0));

            int count = 0;
            for (ParcelableVoiceDetailRecord call : calls) {
                if (count > maxRows) {
                    break;
                }
                View v = createCallView(call, recordContainer);
                recordContainer.addView(v);                
                count++;
            }
        }
        else if (planType == ServicePlanType.MESSAGING) {
            List<ParcelableMessagingDetailRecord> messages = record.getMessagingUsage();
            // Messages are sorted with the same comparator class as calls before the row limit
            // applies.
            Collections.sort(messages, new CallDetailDateComparator(this, (byte) 0));

            int count = 0;
            for (ParcelableMessagingDetailRecord message : messages) {
                if (count > maxRows) {
                    break;
                }
                View v = createMessageView(message, recordContainer);
                recordContainer.addView(v);
                count++;
            }            
        }
        
        summaryContainer.removeAllViews();
        
        Context context = super.getContext();
        if (planType == ServicePlanType.VOICE) {
            List<ParcelableVoiceDetailRecord> calls = record.getVoiceUsage();
                          
            // Groups calls by directory number. A null number maps to the unknown-number string,
            // so all calls without a number merge into one row. For example, calls of 60000 ms and
            // 30000 ms to one number give a single CallLogItem whose timestamp is 90000.
            HashMap<String, CallLogItem> map = new HashMap<String, CallLogItem>();
            
            for (ParcelableVoiceDetailRecord call : calls) {
                String number = call.getDirectoryNumber();
                if (number == null) {
                    number = context.getString(StringRes.unknownNumber);
                }

                CallLogItem item;
                if (map.containsKey(number)) {
                    item = map.get(number);
                }
                else {
                    item = new CallLogItem(this, number, 0L);
                    map.put(number, item);
                }
                // Here the timestamp field accumulates total call duration in milliseconds;
                // createCallTotalView later passes it to formatDuration.
                item.timestamp += call.getDurationInMillis();
            }
            
            ArrayList<CallLogItem> settings = new ArrayList<CallLogItem>(map.values());
            // Summary rows follow the comparator's order, because a HashMap's iteration order is
            // unspecified.
            Collections.sort(settings, new CallLogItemComparator(this, (byte) 0));
            
            for (CallLogItem item : settings) {
                View view = createCallTotalView(item, summaryContainer);
                summaryContainer.addView(view);
            }
        }
        else if (planType == ServicePlanType.MESSAGING) {
            List<ParcelableMessagingDetailRecord> messages = record.getMessagingUsage();

            // Same grouping as the voice path, but into CallLogEntry objects; a null number again
            // collapses into the unknown-number key.
            HashMap<String, CallLogEntry> map = new HashMap<String, CallLogEntry>();
            
            for (ParcelableMessagingDetailRecord message : messages) {
                String number = message.getDirectoryNumber();
                if (number == null) {
                    number = context.getString(StringRes.unknownNumber);
                }

                CallLogEntry item;
                if (map.containsKey(number)) {
                    item = map.get(number);
                }
                else {
                    item = new CallLogEntry(this, number,
                            0L);
                    map.put(number, item);
                }
                // The timestamp field counts the messages per number, not their size: three texts to one
                // number give 3.
                item.timestamp += 1L;
            }

            ArrayList<CallLogEntry> settings = new ArrayList<CallLogEntry>(map.values());
            Collections.sort(settings, new CallLogEntryComparator(this, (byte) 0));
            
            for (CallLogEntry item : settings) {
                View view = createMessageTotalView(item, summaryContainer);
                summaryContainer.addView(view);
            }
        }

    }

    /**
     * Builds one detail row for a message. It uses the same layout and colors as a call row, but
     * hides the duration field and opens an sms: intent instead of a tel: one.
     */
    private View createMessageView(ParcelableMessagingDetailRecord message, ViewGroup rowContainer) {

        Context context = super.getContext();
        Resources resources = context.getResources();

        // Passing the container with attachToRoot false gives the row the container's layout
        // params without adding it; showUsage adds it afterwards.
        View view = inflater.inflate(LayoutRes.callLogDetailRow, rowContainer, false);

        view.setBackgroundColor(resources.getColor(ColorRes.callLogRowBackground));

        // colorRes and viewIds are parallel arrays: entry i of colorRes colors the view with entry
        // i of viewIds, so both must keep the same length and order.
        int colorRes[] = {
                ColorRes.callLogRowPrimaryText, ColorRes.callLogRowSecondaryText,
                ColorRes.callLogRowSecondaryText
        };

        int viewIds[] = {
                IdRes.contactLabel, IdRes.duration,
                IdRes.timestamp
        };

        for (int i = 0; i < viewIds.length; i++) {
            TextView v = (TextView) view.findViewById(viewIds[i]);
            if (v != null) {
                v.setTextColor(resources.getColor(colorRes[i]));
            }
        }

        String number = message.getDirectoryNumber();

        TextView label2 = (TextView) view.findViewById(IdRes.contactLabel);
        bindContactLabel(label2, number);

        TextView timestamp = (TextView) view.findViewById(IdRes.timestamp);
        Date timeDate = message.getTimestamp();
        // A new SimpleDateFormat is built for each row from the localized pattern string; a row
        // without a timestamp keeps the layout's default text.
        if (timestamp != null && timeDate != null) {
            String dateFormat = context.getString(StringRes.dateTimeFormat);
            DateFormat dateTimeFormatter = new SimpleDateFormat(dateFormat);
            timestamp.setText(dateTimeFormatter.format(timeDate));
        }

        TextView duration = (TextView) view.findViewById(IdRes.duration);
        if (duration != null) {
            // GONE removes the field from layout so it takes no space, since a message has no
            // duration.
            duration.setVisibility(View.GONE);
        }

        // The same intent serves both the row click and the handler-icon lookup below.
        Intent intent = new Intent(Intent.ACTION_VIEW, null);
        Uri smddUril = Uri.parse("sms:" + number);
        intent.setData(smddUril);
        view.setOnClickListener(new MessageDetailClickListener(this, context, intent));

        // The icon shows which activity would handle the intent; when getActivityIcon returns
        // null, the layout's default image stays.
        Bitmap appIcon = UiHelper.getActivityIcon(context, intent);

        if (appIcon != null) {
            ImageView icon = (ImageView) view.findViewById(IdRes.handlerIcon);
            if (icon != null) {
                icon.setImageBitmap(appIcon);
            }
        }

        ImageView directionIcon = (ImageView) view.findViewById(IdRes.directionIcon);
        UsageDirection direction = message.getDirection();
        if (directionIcon != null && direction != null) {

            // Only MOBILE_TERMINATED counts as incoming; every other direction value shows the
            // outgoing icon.
            if (direction == UsageDirection.MOBILE_TERMINATED) {
                directionIcon.setImageResource(CoreDrawables.directionIncoming);
            }
            else {
                directionIcon.setImageResource(CoreDrawables.directionOutgoing);
            }
        }

        return view;
    }

    /**
     * Builds one detail row for a call. It mirrors createMessageView, except that the duration
     * field shows the call length through formatDuration and the click opens a tel: intent.
     */
    private View createCallView(ParcelableVoiceDetailRecord call, ViewGroup rowContainer) {

        Context context = super.getContext();
        Resources resources = context.getResources();

        View view = inflater.inflate(LayoutRes.callLogDetailRow, rowContainer, false);

        view.setBackgroundColor(resources.getColor(ColorRes.callLogRowBackground));

        int colorRes[] = {
                ColorRes.callLogRowPrimaryText, ColorRes.callLogRowSecondaryText,
                ColorRes.callLogRowSecondaryText
        };

        int viewIds[] = {
                IdRes.contactLabel, IdRes.duration,
                IdRes.timestamp
        };

        for (int i = 0; i < viewIds.length; i++) {
            TextView v = (TextView) view.findViewById(viewIds[i]);
            if (v != null) {
                v.setTextColor(resources.getColor(colorRes[i]));
            }
        }

        String number = call.getDirectoryNumber();

        TextView label2 = (TextView) view.findViewById(IdRes.contactLabel);
        bindContactLabel(label2, number);

        TextView timestamp = (TextView) view.findViewById(IdRes.timestamp);
        Date timeDate = call.getTimestamp();
        if (timestamp != null && timeDate != null) {
            String dateFormat = context.getString(StringRes.dateTimeFormat);
            DateFormat dateTimeFormatter = new SimpleDateFormat(dateFormat);
            timestamp.setText(dateTimeFormatter.format(timeDate));
        }

        TextView duration = (TextView) view.findViewById(IdRes.duration);
        if (duration != null) {
            duration.setText(UiHelper.formatDuration(call.getDurationInMillis()));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, null);
        Uri phoneUri = Uri.parse("tel:" + number);
        intent.setData(phoneUri);
        view.setOnClickListener(new CallDetailClickListener(this, context, intent));

        Bitmap appIcon = UiHelper.getActivityIcon(context, intent);

        if (appIcon != null) {
            ImageView icon = (ImageView) view.findViewById(IdRes.handlerIcon);
            if (icon != null) {
                icon.setImageBitmap(appIcon);
            }
        }

        ImageView directionIcon = (ImageView) view.findViewById(IdRes.directionIcon);
        UsageDirection direction = call.getDirection();
        if (directionIcon != null && direction != null) {

            if (direction == UsageDirection.MOBILE_TERMINATED) {
                directionIcon.setImageResource(CoreDrawables.directionIncoming);
            }
            else {
                directionIcon.setImageResource(CoreDrawables.directionOutgoing);
            }
        }

        return view;
    }

    
    /**
     * Builds a voice summary row whose duration field shows the summed milliseconds from the
     * grouping in showUsage, formatted by formatDuration. Unlike the message totals, its label
     * goes through the contact lookup.
     */
    private View createCallTotalView(CallLogItem item, ViewGroup rowContainer) {
        Context context = super.getContext();
        Resources resources = context.getResources();

        // Summary rows use their own layout, which has no timestamp or direction views, so only
        // two text views are colored.
        View view = inflater.inflate(LayoutRes.callLogSummaryRow, rowContainer, false);
        view.setBackgroundColor(resources.getColor(ColorRes.callLogRowBackground));

        int colorRes[] = {
                ColorRes.callLogRowPrimaryText, ColorRes.callLogRowSecondaryText
        };

        int viewIds[] = {
                IdRes.contactLabel, IdRes.duration
        };

        for (int i = 0; i < viewIds.length; i++) {
            TextView v = (TextView) view.findViewById(viewIds[i]);
            if (v != null) {
                v.setTextColor(resources.getColor(colorRes[i]));
            }
        }

        String number = item.number;

        TextView label2 = (TextView) view.findViewById(IdRes.contactLabel);
        bindContactLabel(label2, number);

        TextView duration = (TextView) view.findViewById(IdRes.duration);
        if (duration != null) {
            duration.setText(UiHelper.formatDuration(item.timestamp));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, null);
        Uri usageUri = Uri.parse("tel:" + number);
        intent.setData(usageUri);
        view.setOnClickListener(new CallSummaryClickListener(this, context, intent));

        Bitmap appIcon = UiHelper.getActivityIcon(context, intent);
        if (appIcon != null) {
            ImageView icon = (ImageView) view.findViewById(IdRes.handlerIcon);
            if (icon != null) {
                icon.setImageBitmap(appIcon);
            }
        }
        
        return view;
    }

    /**
     * Builds a messaging summary row. The label shows the raw number without a contact lookup, and
     * the duration field shows the message count as a plain integer, for example "3" for three
     * messages.
     */
    private View createMessageTotalView(CallLogEntry item, ViewGroup rowContainer) {
        Context context = super.getContext();
        Resources resources = context.getResources();

        View view = inflater.inflate(LayoutRes.callLogSummaryRow, rowContainer, false);
        view.setBackgroundColor(resources.getColor(ColorRes.callLogRowBackground));

        int colorRes[] = {
                ColorRes.callLogRowPrimaryText, ColorRes.callLogRowSecondaryText
        };

        int viewIds[] = {
                IdRes.contactLabel, IdRes.duration
        };

        for (int i = 0; i < viewIds.length; i++) {
            TextView v = (TextView) view.findViewById(viewIds[i]);
            if (v != null) {
                v.setTextColor(resources.getColor(colorRes[i]));
            }
        }

        String number = item.number;

        TextView label2 = (TextView) view.findViewById(IdRes.contactLabel);
        // showUsage has already mapped null numbers to the unknown-number text before grouping.
        // The reassignment also means the sms: URI below is built from that same text.
        if (number == null) {
            number = context.getString(StringRes.unknownNumber);
        }
        if (label2 != null) {
            label2.setText(number);
        }

        TextView duration = (TextView) view.findViewById(IdRes.duration);
        if (duration != null) {
            duration.setText(Long.toString(item.timestamp));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, null);
        Uri usageUri = Uri.parse("sms:" + number);
        intent.setData(usageUri);
        view.setOnClickListener(new MessageSummaryClickListener(this, context, intent));

        Bitmap appIcon = UiHelper.getActivityIcon(context, intent);
        if (appIcon != null) {
            ImageView icon = (ImageView) view.findViewById(IdRes.handlerIcon);
            if (icon != null) {
                icon.setImageBitmap(appIcon);
            }
        }
        
        return view;
    }

    /**
     * Each listener holds the context and intent captured when its row was built and starts that
     * activity on click; the four listener classes differ only in which row kind creates them.
     */
    static final class CallDetailClickListener implements View.OnClickListener {
        final CallLogView owner;
        final Context context;
        final Intent intent;

        CallDetailClickListener(CallLogView callLogView, Context ctx, Intent i)
        {
            owner = callLogView;
            context = ctx;
            intent = i;
        }

        @Override
        public final void onClick(View view)
        {
            context.startActivity(intent);
        }
    }

    /**
     * Attached by createMessageView to each message detail row.
     */
    static final class MessageDetailClickListener implements View.OnClickListener {
        final CallLogView owner;
        final Context context;
        final Intent intent;

        MessageDetailClickListener(CallLogView callLogView, Context ctx, Intent i)
        {
            owner = callLogView;
            context = ctx;
            intent = i;
        }

        @Override
        public final void onClick(View view)
        {
            context.startActivity(intent);
        }
    }

    /**
     * Attached by createCallTotalView; a click opens the tel: intent for that summary row's
     * number.
     */
    static final class CallSummaryClickListener implements android.view.View.OnClickListener
    {
        final CallLogView owner;
        final Context context;
        final Intent intent;

        CallSummaryClickListener(CallLogView callLogView, Context ctx, Intent i)
        {
            owner = callLogView;
            context = ctx;
            intent = i;
        }

        @Override
        public final void onClick(View view)
        {
            context.startActivity(intent);
        }

    }

    /**
     * Attached by createMessageTotalView; a click opens the sms: intent for that summary row's
     * number.
     */
    static final class MessageSummaryClickListener implements android.view.View.OnClickListener
    {
        final CallLogView owner;
        final Context context;
        final Intent intent;

        MessageSummaryClickListener(CallLogView callLogView, Context ctx, Intent i)
        {
            owner = callLogView;
            context = ctx;
            intent = i;
        }

        @Override
        public final void onClick(View view)
        {
            context.startActivity(intent);
        }

    }

}
