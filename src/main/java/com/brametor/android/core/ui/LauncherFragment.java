/*
 * Shows the session's unique shortcuts in a grid and starts a shortcut's intent when its cell is
 * tapped. The grid is refilled on every resume. A receiver for the paid/free broadcast is
 * registered between onResume and onPause.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableShortcut;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.ShortcutComparator;

import java.util.List;

import org.slf4j.Logger;

/**
 * Launcher Grid
 */
public class LauncherFragment extends ItsOnFragment {
    static final Logger LOG = LoggerFactory.getLogger(LauncherFragment.class);
    
    ShortcutAdapter adapter;
    TextView emptyView;

    private LauncherReceiver paidFreeReceiver = new LauncherReceiver(this);

    public void onResume() {
        // The base class runs first, so the overlay is updated before the grid is refilled.
        super.onResume();

        reloadContent();

        // This registration is paired with the unregister in onPause.
        context.registerReceiver(
                paidFreeReceiver,
                new IntentFilter("com.brametor.android.PAID_FREE"),
                getSettings().getPermission(),
                null);
    }

    public void onPause() {
        super.onPause();

        context.unregisterReceiver(paidFreeReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.aD, container, false);

        // reloadContent uses this adapter, so onCreateView must run before the first onResume,
        // which the fragment lifecycle ensures.
        adapter = new ShortcutAdapter(context, getSession(), true);
        final GridView shortcuts = (GridView) rootView.findViewById(IdRes.fO);
        shortcuts.setAdapter(adapter);

        // Setup empty view
        emptyView = (TextView) rootView.findViewById(IdRes.fN);
        // The text view is shown in place of the grid whenever the adapter holds no items.
        shortcuts.setEmptyView(emptyView);
        String display = getString(StringRes.gB);
        emptyView.setText(display);

        shortcuts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ParcelableShortcut shortcut = adapter.getItem(position);
                // A tap on an item with no shortcut or no intent does nothing.
                if (shortcut != null) {
                    Intent intent = shortcut.getIntent();
                    if (intent != null) {
                        LauncherFragment.this.startActivity(intent);
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public final void reloadContent() {
        ItsOnServiceConnector mService = getSession();

        if (null != mService) {
            // The old items are counted before the new ones are added. If add appends at the end,
            // removing the item at index 0 count times removes exactly the old items. For example,
            // 3 old and 5 new items make 8, three removals leave the 5 new ones, and these are
            // then sorted. A null session leaves the grid unchanged.
            int count = adapter.getCount();
            List<ParcelableShortcut> uniqueShortcuts = mService.getUniqueShortcuts();
            for (ParcelableShortcut shortcut : uniqueShortcuts) {
                adapter.add(shortcut);
            }
            for (int i = 0; i < count; i++) {
                ParcelableShortcut shortcut = adapter.getItem(0);
                adapter.remove(shortcut);
            }

            adapter.sort(new ShortcutComparator());
        }
    }
}
