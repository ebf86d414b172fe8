/*
 * Shows the contact screen: a preference layout with an action bar titled from the contact string,
 * filled from the contact preference XML.
 */
package com.brametor.android.core.ui.help;

import android.os.Bundle;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.XmlIds;
import com.brametor.android.core.ui.settings.ItsOnPreferenceActivity;
import com.markupartist.android.widget.ActionBar;

public class ContactActivity extends ItsOnPreferenceActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.preferenceScreen);
    ActionBar actionBar = (ActionBar) findViewById(IdRes.action_bar);
    String title = getString(StringRes.contactTitle);
    actionBar.setTitle(title);

    setupActionBar(actionBar);

    // The entries are shown in the list held by the preference screen layout set above, so that
    // layout must be in place first.
    addPreferencesFromResource(XmlIds.contact);

  }
}
