/*
 * Shows the stored notification history in a list and keeps it current while the screen is
 * visible. The list is reloaded from the service manager on every resume and on each
 * "com.brametor.android.NOTIF_HISTORY" broadcast. The broadcast receiver is registered in onStart
 * and unregistered in onStop, so those broadcasts are only heard while started. onCreate wires the
 * adapter, the empty view, a button that opens settings and a button that clears the stored
 * history.
 */
package com.brametor.android.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brametor.android.api.ParcelableNotificationHistoryItem;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.settings.SettingsActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationHistoryActivity extends ItsOnActivity
{
    private NotificationHistoryAdapter    adapter;
    private static final Logger logger = LoggerFactory.getLogger(NotificationHistoryActivity.class);

    /**
     * Ignores the intent's contents and reloads the whole list, so any broadcast with this action
     * acts only as a refresh signal.
     */
    private BroadcastReceiver historyReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            onAccountStateChanged();

        }
    };

    @Override
    protected final void onAccountStateChanged()
    {
        // A null result leaves the adapter and its old entries untouched. A non-null empty list
        // clears the adapter, so the list view shows its empty view. Items are added in the order
        // the list returns them.
        final List<ParcelableNotificationHistoryItem> notifs = this.serviceManager.getNotificationHistoryList();

        if (notifs != null)
        {
            this.adapter.clear();
            for (int i = 0; i < notifs.size(); i++)
            {
                this.adapter.add(notifs.get(i));
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.notification_history);

        final ActionBar actionBar = (ActionBar) this.findViewById(IdRes.action_bar);
        actionBar.setTitle(this.getString(StringRes.notification_history_title));
        this.setupActionBar(actionBar);

        final View empty = this.findViewById(IdRes.empty);
        final ListView listView = (ListView) this.findViewById(IdRes.list);

        // The adapter is created before the list view check, so the reload in onResume always
        // finds a non-null adapter even if the layout has no list.
        this.adapter = new NotificationHistoryAdapter(this);
        if (listView != null)
        {
            listView.setAdapter(this.adapter);
            listView.setEmptyView(empty);
        }

        final Button done = (Button) this.findViewById(IdRes.settings_button);
        if (done != null)
        {
            done.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    startActivity(new Intent(NotificationHistoryActivity.this, SettingsActivity.class));
                }
            });
        }

        final Button clearList = (Button) this.findViewById(IdRes.clear_button);
        if (clearList != null)
        {
            clearList.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // Only clears the stored history; this handler never touches the adapter, so
                    // the list changes on a later broadcast or resume.
                    NotificationHistoryActivity.this.serviceManager.clearNotificationHistoryList();
                }
            });
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Must stay paired with the registration in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        this.unregisterReceiver(historyReceiver);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The permission from appType limits delivery to senders that hold it.
        this.registerReceiver(historyReceiver, new IntentFilter(
            "com.brametor.android.NOTIF_HISTORY"), appType.getPermission(), null);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.onAccountStateChanged();
    }
}
