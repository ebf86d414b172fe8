/*
 * Settings screen built on ItsOnPreferenceActivity: it inflates the branded settings layout,
 * titles and wires up the action bar, then loads the settings preference hierarchy.
 */
package com.brametor.android.core.ui.settings;

import android.os.Bundle;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.XmlIds;
import com.markupartist.android.widget.ActionBar;

/**
 * This activity for the Settings screen.
 */
public class SettingsActivity extends ItsOnPreferenceActivity {
	
	

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutRes.settings);
        
        // The action bar can only be found after setContentView has set the layout; the cast
        // assumes the layout defines an ActionBar with this id.
        ActionBar actionBar = (ActionBar) findViewById(IdRes.action_bar);
        actionBar.setTitle(getString(StringRes.settings));
        this.setupActionBar(actionBar);

        addPreferencesFromResource(XmlIds.settings);
    }

}
