/*
 * Builds the About screen. It inflates a preference layout with an action bar and loads one of two
 * preference XML resources, depending on whether the running app's brand name matches the
 * secondary brand string. It then looks up the entries by key, drops the licenses entry from the
 * screen, and fills in the website entry's title and summary from string resources.
 */
package com.brametor.android.core.ui.help;

import android.os.Bundle;
import android.preference.Preference;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.XmlIds;
import com.brametor.android.core.ui.CustomUI;
import com.brametor.android.core.ui.settings.ItsOnPreferenceActivity;
import com.brametor.android.core.util.AppConfig;
import com.markupartist.android.widget.ActionBar;

public class AboutActivity extends ItsOnPreferenceActivity {
  private Preference softwareVersionPref = null;
  private Preference copyrightPref = null;
  private Preference patentPref = null;
  private Preference licensesPref = null;
  private Preference tosPref = null;
  private Preference eulaPref = null;
  private Preference websitePref = null;
  private AppConfig settingsUtil;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.preferenceScreen);
    ActionBar actionBar = (ActionBar) findViewById(IdRes.action_bar);
    String title = getString(StringRes.aboutTitle);
    actionBar.setTitle(title);

    setupActionBar(actionBar);

    // The application context is cast to CustomUI, so the Application class must implement it; a
    // match with the secondary brand string picks the secondary-brand preference XML, otherwise
    // the default one is loaded.
    if (((CustomUI) getApplicationContext()).getBrandName().equals(getResources().getString(StringRes.secondaryBrandName))) {
      addPreferencesFromResource(XmlIds.aboutSecondaryBrand);
    } else {
      addPreferencesFromResource(XmlIds.about);
    }

    settingsUtil = AppConfig.getInstance(getApplicationContext());

    // These keys must match those in the loaded XML; findPreference returns null for any key the
    // chosen resource lacks.
    this.softwareVersionPref = findPreference("SoftwareVersion");
    this.copyrightPref = findPreference("Copyright");
    this.patentPref = findPreference("Patent");
    this.licensesPref = findPreference("Licenses");
    this.tosPref = findPreference("Tos");
    this.eulaPref = findPreference("Eula");
    this.websitePref = findPreference("Website");

    getPreferenceScreen().removePreference(this.licensesPref);

    // Guarded because the website entry may be absent from whichever XML was loaded.
    if (this.websitePref != null) {
      this.websitePref.setTitle(getResources().getString(StringRes.websiteTitle));
      this.websitePref.setSummary(getResources().getString(StringRes.websiteSummary));
    }
    
  }
}
