/*
 * Builds the help menu screen: it sets a layout that hosts an action bar, loads the help
 * preference list from XML, retitles each entry from string resources, and wires click listeners
 * that open the tutorial, FAQ, support ticket and about screens. onCreate reads the app type from
 * AppConfig to decide which entries to remove and whether to register a CLOSE_HELP receiver.
 * onDestroy and the options menu callbacks read the app type again, so registering and
 * unregistering stay paired for the control app. Entries without a listener here keep whatever
 * click handling the XML declares for them.
 */
package com.brametor.android.core.ui.help;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutIds;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.XmlIds;
import com.brametor.android.core.ui.oobe.TutorialActivity;
import com.brametor.android.core.ui.settings.ItsOnPreferenceActivity;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

/**
 * Form displaying the following options:
 * <ul>
 * <li>Tutorial</li>
 * <li>Frequently Asked Questions</li>
 * <li>Check for Update</li>
 * <li>Reprogram Phone</li>
 * <li>Contact Us</li>
 * <li>Disconnected from Phone</li>
 * <li>About</li>
 * <li>Network Information</li>
 * </ul>
 * <p>
 * These options open additional forms.
 */
public class Help2Activity extends ItsOnPreferenceActivity {

    /**
     * Registered only for the control app in onCreate and stays null for every other app type,
     * which is why onDestroy checks the app type before unregistering.
     */
    Help2FinishReceiver closeHelpReceiver;
    /**
     * Cached in onCreate; onDestroy and both menu callbacks read the app type through it, so it
     * must be set before any of them run.
     */
    private AppConfig appManager;

    /**
     * Handles to entries of the inflated preference XML, looked up by key in onCreate; each is
     * null until then.
     */
    private Preference tutorialPref;
    private Preference faqPref;
    private Preference checkUpdatePref;
    private Preference reprogramPref;
    private Preference contactUsPref;
    private Preference disconnectPref;
    private Preference networkInfoPref;
    private Preference aboutPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        appManager = AppConfig.getInstance(this.getApplicationContext());
        AppType appType = appManager.getAppType();

        // Custom layout that hosts the action bar
        setContentView(LayoutRes.help);

        // Set up the action bar
        ActionBar actionBar = (ActionBar) findViewById(IdRes.action_bar);
        actionBar.setTitle(getString(StringRes.helpTitle));
        setupActionBar(actionBar);
        
        // Must run after setContentView and before the findPreference calls below, which return
        // null until the XML is loaded; the keys used there must match the keys in that XML.
        addPreferencesFromResource(XmlIds.helpPreferences);

        tutorialPref = (Preference) findPreference("Tutorial");
        faqPref = (Preference) findPreference("faq");
        checkUpdatePref = (Preference) findPreference("checkUpdate");
        reprogramPref = (Preference) findPreference("Reprogram");
        contactUsPref = (Preference)findPreference("contactUs");
        disconnectPref = (Preference)findPreference("Disconnect");
        networkInfoPref = (Preference)findPreference("NetworkInfo");
        aboutPref = (Preference)findPreference("about");
        
        // Titles come from string resources here and replace whatever title the XML gives each
        // entry.
        tutorialPref.setTitle(getResources().getString(StringRes.tutorial_title));
        faqPref.setTitle(getResources().getString(StringRes.faqTitle));
        checkUpdatePref.setTitle(getResources().getString(StringRes.checkUpdateTitle));
        reprogramPref.setTitle(getResources().getString(StringRes.reprogramTitle));
        contactUsPref.setTitle(getResources().getString(StringRes.contactUsTitle));
        disconnectPref.setTitle(getResources().getString(StringRes.disconnectTitle));
        networkInfoPref.setTitle(getResources().getString(StringRes.networkInfoTitle));
        aboutPref.setTitle(getResources().getString(StringRes.aboutTitle));
       
        // Each listener returns true to mark the click as handled.
        tutorialPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Help2Activity.this, TutorialActivity.class);
                startActivity(intent);
                return true;
            }
        });
        
        contactUsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Help2Activity.this, CreateSupportTicketActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent); 
                return true;
            }
        });

        faqPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Help2Activity.this, FAQActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent); 
                return true;
            }
        });
        
        aboutPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Help2Activity.this, AboutActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent); 
                return true;
            }
        });

        // Control app keeps tutorial, FAQ, contact, disconnect and about; device app keeps
        // everything except disconnect; any other app type keeps every entry here.
        if(appType == AppType.CONTROL_APP) {
            closeHelpReceiver = new Help2FinishReceiver(this, (byte) 0);
            // The permission argument limits which senders can deliver CLOSE_HELP to this
            // receiver, and the null handler makes it run on the main thread.
            registerReceiver(closeHelpReceiver, new IntentFilter("CLOSE_HELP"),
                    appManager.getPermission(), null);
            
            // Checking for updates and reprogramming are not offered in the controller app
            getPreferenceScreen().removePreference(checkUpdatePref);
            getPreferenceScreen().removePreference(reprogramPref);
            
            // Don't support showing the network info from the controller app
            getPreferenceScreen().removePreference(networkInfoPref);
        } else if (appType == AppType.DEVICE_APP) {
            getPreferenceScreen().removePreference(disconnectPref);
        }
        
        // Looked up without a cast; it is removed in every branch below except a non-control app
        // whose bootstrap domain equals the one fixed io domain.
        Preference debugPref = findPreference("debugOptions");
        if (appType != AppType.CONTROL_APP) {
          // Only show debug options on the io bootstrap domain
          String bootstrapDomain = ItsOnServiceConnector.getInstance(this).getBootstrapDomain();
          // A null domain counts as a mismatch, so the debug entry is hidden when the service
          // reports no domain.
          if (bootstrapDomain == null || !bootstrapDomain.equals("bs-io.bootstrap.example")) {
             getPreferenceScreen().removePreference(debugPref);
          }
        } else {
            // Only allowing debug menu from device app
            getPreferenceScreen().removePreference(debugPref);
        }
    }

    /**
     * onDestroy -- Unregisters the close receiver
     */
    @Override
    protected void onDestroy() {
        // Mirrors the registration condition in onCreate, so only the control app tries to
        // unregister.
        if (appManager.getAppType() == AppType.CONTROL_APP) {
            // Any exception from unregistering is ignored so that super.onDestroy still runs.
            try {
                unregisterReceiver(closeHelpReceiver);
            } catch (Exception e){
                
            }
        }
        
        super.onDestroy();
    }

    /**
     * Returning false for the control app keeps the options menu from being shown; other app types
     * get the help menu inflated from resources.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;

        if (appManager.getAppType() != AppType.CONTROL_APP) {  
            MenuInflater inflater = getMenuInflater();  
            inflater.inflate(LayoutIds.helpMenu, menu);  
            result = true;
        }
      
        return result;  
    }  

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        
        if (appManager.getAppType() != AppType.CONTROL_APP) {
            // Reload passes the connector inherited from ItsOnPreferenceActivity; other items fall
            // through to the superclass. In the control app this returns false without asking the
            // superclass.
            if (item.getItemId() == IdRes.menuReload) {  
                UiHelper.showReloadDialog(this, connector);
                result = true;
            } else {
                result = super.onOptionsItemSelected(item);
            }
        }
      
        return result;  
    }
}
