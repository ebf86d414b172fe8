/*
 * Plain preference screen for debug settings. It takes its title from the CustomUI string lookup
 * and loads the secondary-brand or default debug preference XML by comparing brand names.
 */
package com.brametor.android.core.ui.help;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.XmlIds;
import com.brametor.android.core.ui.CustomUI;

public class DebugPreferencesActivity extends PreferenceActivity  {

  
  /*
   * (non-Javadoc)
   * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    CustomUI customUI = (CustomUI) getApplication();

    String preferenceTitle = customUI.getStringResource(StringRes.debugPreferencesTitle);
    // A null lookup result leaves the activity's default title in place.
    if (preferenceTitle != null) {
        this.setTitle(preferenceTitle);
    }
    if (customUI.getBrandName().equals(getResources().getString(StringRes.secondaryBrandName))) {
        addPreferencesFromResource(XmlIds.debugPreferencesSecondaryBrand);
    } else {
        addPreferencesFromResource(XmlIds.debugPreferences);
    }
  }

}
