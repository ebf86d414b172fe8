package com.brametor.android.core.ui.curfew;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableCurfewStatus;
import com.brametor.android.api.ParcelableShortcut;
import com.brametor.android.core.R;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.ShortcutAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shortcut grid shown while a curfew restricts apps. It closes itself once apps are no longer
 * restricted, and it swallows the back key.
 */
public class CurfewLauncherActivity extends ItsOnActivity {

  private static final Logger logger = LoggerFactory.getLogger(CurfewLauncherActivity.class);

  TextView emptyView;

  ShortcutAdapter shortcutAdapter;

  @Override
  public void onResume() {
    super.onResume();
    // Re-reads the curfew status and shortcuts on every resume.
    onAccountStateChanged();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(com.brametor.android.core.R.layout.parentalcontrols_launcher);

    shortcutAdapter = new ShortcutAdapter(this, serviceManager, true);

    // Setup the grid view
    GridView shortcutGrid = (GridView) findViewById(com.brametor.android.core.R.id.parentalcontrols_shortcuts);
    shortcutGrid.setAdapter(shortcutAdapter);

    emptyView = (TextView) findViewById(com.brametor.android.core.R.id.grid_empty_view);
    shortcutGrid.setEmptyView(emptyView);

    String emptyText = getString(R.string.parental_controls_empty_shortcut_text);
    emptyView.setText(emptyText);

    shortcutGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ParcelableShortcut shortcut = shortcutAdapter.getItem(position);

        if (shortcut != null) {
          Intent intent = shortcut.getIntent();
          if (intent != null) {
            startActivity(intent);
          }
        }
      }
    });

  }

  /**
   * Called when state of our account changes
   */
  @Override
  public final void onAccountStateChanged() {

    // With no service manager nothing is refreshed and the screen stays open. A null status also
    // keeps it open.
    if (serviceManager != null) {
      ParcelableCurfewStatus status = serviceManager.getCurfewStatus();

      // If status is not restricting our apps, close this launcher
      if (status != null && !status.isRestrictApps()) {
        // finish() does not return from this method, so the shortcut refresh below still runs.
        finish();
      }

      // Update the Shortcuts
      // Remember how many old shortcuts to remove afterwards
      int numElements = shortcutAdapter.getCount();

      // Get the shortcuts
      List<ParcelableShortcut> shortcuts = serviceManager.getCurfewShortcuts();
      // getCurfewShortcuts() must not return null here. An empty list removes every old shortcut and
      // lets the empty view show.
      if (!shortcuts.isEmpty()) {
        // Add the new shortcuts
        for (ParcelableShortcut shortcut : shortcuts) {
          shortcutAdapter.add(shortcut);
        }
      }

      // Remove the old shortcuts
      for (int i = 0; i < numElements; i++) {
        ParcelableShortcut shortcut = shortcutAdapter.getItem(0);
        shortcutAdapter.remove(shortcut);
      }

    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    boolean consumedKey = false;

    // Back is consumed so the user cannot leave the launcher with it; other keys go to the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Swallow the back key on this screen
      consumedKey = true;
    } else {
      consumedKey = super.onKeyDown(keyCode, event);
    }
    return consumedKey;
  }
}
