/*
 * Lets the user pick which apps a curfew allows and returns the edited curfew to the caller.
 * onCreate reads the curfew and subscriber from the intent and seeds selectedApps from the
 * curfew's allowed apps. It then builds the candidate list from this device's launcher apps via
 * onRefresh, or from the app list the service reports for another subscriber. Already-allowed apps
 * are merged in, and the list adapter reads and writes selectedApps through a callback, as do the
 * select-all and reset buttons. OK copies the selection into the curfew and returns it under
 * "CURFEW" with RESULT_OK; cancel returns RESULT_CANCELED with no data.
 */
package com.brametor.android.core.ui.curfew;

import org.slf4j.LoggerFactory;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Activity;

import com.brametor.android.api.ParcelableAppInfo;
import com.brametor.android.api.ParcelableAppList;
import com.brametor.android.api.ParcelableCurfew;
import com.brametor.android.api.ParcelableSubscriber;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.AppType;
import com.markupartist.android.widget.ActionBar;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class CurfewApplicationEditActivity extends ItsOnActivity {
    /**
     * These packages are dropped from the local launcher scan only; an excluded package still
     * appears if the service list or the curfew's allowed apps contain it.
     */
    private static final List<String> EXCLUDED_PACKAGES = Arrays.asList("com.brametor.android.itsonclient");


    private static final Logger LOG = LoggerFactory.getLogger(
            CurfewApplicationEditActivity.class);
    private ActionBar actionBar;
    ParcelableCurfew curfew;
    ListView appList;
    private TextView nicknameView;
    /**
     * Holds the current selection keyed by package name, so selecting the same app twice keeps one
     * entry; it starts as the curfew's allowed apps.
     */
    Map<String, ParcelableAppInfo> selectedApps = new HashMap<String, ParcelableAppInfo>();

    /**
     * Builds a map from package name to app info for every launcher activity on this device, minus
     * the excluded packages.
     */
    private Map<String, ParcelableAppInfo> onRefresh()
    {
        Map<String, ParcelableAppInfo> tempMap = new HashMap<String, ParcelableAppInfo>();

        PackageManager packageManager = getPackageManager();

        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> res = packageManager.queryIntentActivities(intent, 0);

        removeExcludedApps(res);

        // Sorting by display label before the duplicate check decides which label a package with
        // several launcher activities gets: the first one alphabetically wins. For example,
        // activities labelled "Mail" and "Calendar" in one package produce one entry named
        // "Calendar".
        Collections.sort(res, new ResolveInfo.DisplayNameComparator(packageManager));
        for (ResolveInfo ri : res) {
            ParcelableAppInfo si = new ParcelableAppInfo();

            String appNickName = null;
            // A failed label load is swallowed and the application's name field is used instead,
            // which can itself be null.
            try {
                appNickName = ri.loadLabel(packageManager).toString();
            } catch (Exception e) {
                // no-op
            }
            if (appNickName == null) {
                appNickName = ri.activityInfo.applicationInfo.name;
            }

            String packageName = ri.activityInfo.applicationInfo.packageName;
            if (!tempMap.containsKey(packageName))
            {
                si.setDisplayName(appNickName);
                si.setPackageName(packageName);
                tempMap.put(packageName, si);
            }
        }

        return tempMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setPaymentRequired(true);
        setContentView(LayoutRes.curfew_application_edit);


        Intent intent = getIntent();

        this.curfew = ((ParcelableCurfew)intent.getParcelableExtra("CURFEW"));
        final ParcelableSubscriber subscriber = (ParcelableSubscriber)intent.getParcelableExtra("SUBSCRIBER");

        this.nicknameView = ((TextView)findViewById(IdRes.subscriber_nickname));
        this.nicknameView.setText(subscriber.getNickName());

        this.actionBar = ((ActionBar)findViewById(IdRes.action_bar));
        String title = getString(StringRes.curfew_apps_title);
        this.actionBar.setTitle(title);
        setupActionBar(this.actionBar);

        // Seeding the selection before the candidate list is built lets the merge step below keep
        // apps the device no longer reports.
        Iterator appIter = this.curfew.getAllowedApps().iterator();

        while (appIter.hasNext()) {
            ParcelableAppInfo app = (ParcelableAppInfo) appIter.next();
            selectedApps.put(app.getPackageName(), app);
        }

        this.appList = ((ListView)findViewById(IdRes.app_list));


        final Map<String, ParcelableAppInfo> appMap = new HashMap<String, ParcelableAppInfo>();

        Date lastUpdated = null;

        boolean self = subscriber.isSelf();

        // For the subscriber's own device the local launcher scan is used, except in the control
        // app, where the list starts empty.
        if (self) {
            if (appType.getAppType() != AppType.CONTROL_APP) {
                appMap.putAll(onRefresh());
            }
        } else {
            ParcelableAppList appList = serviceManager.getApplicationsList(subscriber.getIdentity());

            // Another subscriber with no reported apps falls back to this device's launcher apps,
            // again not in the control app; lastUpdated stays null, so the not-reported text is
            // shown.
            if ((appList == null) || (appList.getApps().size() == 0)) {
                subscriber.getIdentity();

                if (appType.getAppType() != AppType.CONTROL_APP) {
                    appMap.putAll(onRefresh());
                }
            } else {
                for (ParcelableAppInfo app : appList.getApps()) {
                    appMap.put(app.getPackageName(), app);
                }
                // Only a non-empty service list sets lastUpdated, which drives the date text
                // below.
                lastUpdated = appList.getLastUpdateDate();
            }
        }

        // Keep already selected apps in the list even if they are no longer reported
        Iterator selectedAppsIter = this.selectedApps.values().iterator();

        // Existing selections are added only when their package is missing, so an entry from the
        // scan or service list takes precedence.
        while (selectedAppsIter.hasNext()) {
            ParcelableAppInfo app = (ParcelableAppInfo) selectedAppsIter.next();
            if (!appMap.containsKey(app.getPackageName())) {
                appMap.put(app.getPackageName(), app);
            }
        }

        TextView lastUpdate = (TextView) findViewById(IdRes.last_update);
        // Own device: blank text. Another subscriber without a report: the apps_not_reported
        // format filled with the nickname. Otherwise: the short-format date of the last report.
        if (lastUpdated == null) {
            if (subscriber.isSelf())
                lastUpdate.setText("");
            else
                lastUpdate.setText(String.format(getString(StringRes.apps_not_reported), subscriber.getNickName()));
        }
        else
        {
            lastUpdate.setText(String.format(getString(StringRes.apps_last_updated), DateFormat.getDateInstance(DateFormat.SHORT).format(lastUpdated)));
        }


        final List<ParcelableAppInfo> sortedApps = new ArrayList<ParcelableAppInfo>();
        sortedApps.addAll(appMap.values());
        // The adapter gets selection state through isAppSelected and changes it through
        // setAppSelected, so selectedApps is the only record of what is checked; each change
        // redraws the visible rows.
        CurfewAppListAdapter adapter = new CurfewAppListAdapter(this, sortedApps, new AppSelectionCallback()
        {
            @Override
            public boolean isAppSelected(String packageName) {
                return CurfewApplicationEditActivity.this.selectedApps.containsKey(packageName);
            }

            @Override
            public void setAppSelected(ParcelableAppInfo app, boolean selected) {
                if (selected)
                    CurfewApplicationEditActivity.this.selectedApps.put(app.getPackageName(), app);
                else {
                    CurfewApplicationEditActivity.this.selectedApps.remove(app.getPackageName());
                }
                CurfewApplicationEditActivity.this.appList.invalidateViews();
            }
        });
        // Rows arrive in hash-map order, so sorting with AppNameComparator is what puts them in
        // name order.
        adapter.sort(new AppNameComparator(this));
        appList.setAdapter(adapter);


        final Button btnCancel = (Button)findViewById(IdRes.cancelButton);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                CurfewApplicationEditActivity.this.setResult(Activity.RESULT_CANCELED);
                CurfewApplicationEditActivity.this.finish();
            }
        });
        Button btnOk = (Button)findViewById(IdRes.ok_button);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                // The curfew from the intent is updated in place with a copy of the selected
                // values and sent back as the result extra.
                curfew.setAllowedApps(new ArrayList<ParcelableAppInfo>(CurfewApplicationEditActivity.this.selectedApps.values()));
                Intent i = new Intent();
                i.putExtra("CURFEW", CurfewApplicationEditActivity.this.curfew);
                CurfewApplicationEditActivity.this.setResult(Activity.RESULT_OK, i);
                CurfewApplicationEditActivity.this.finish();
            }
        });
        Button btnSelectAll = (Button)findViewById(IdRes.select_all_button);
        btnSelectAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                // Select-all rebuilds the selection from appMap, which already holds the merged
                // allowed apps, so every listed row ends up checked.
                CurfewApplicationEditActivity.this.selectedApps.clear();

                Iterator appsIter = appMap.values().iterator();
                while (appsIter.hasNext()) {
                    ParcelableAppInfo app = (ParcelableAppInfo)appsIter.next();
                    CurfewApplicationEditActivity.this.selectedApps.put(app.getPackageName(), app);
                }

                CurfewApplicationEditActivity.this.appList.invalidateViews();
            }
        });
        Button btnReset = (Button)findViewById(IdRes.reset_button);
        btnReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                // Reset empties the selection and the list redraws with every row unchecked;
                // nothing reaches the curfew unless OK is pressed.
                CurfewApplicationEditActivity.this.selectedApps.clear();

                CurfewApplicationEditActivity.this.appList.invalidateViews();
            }
        });
        replaceDarkSubheader(findViewById(IdRes.subheader));
        getSelectedTag();
    }


    /**
     * Removes entries in place through the iterator, since removing through the list during a
     * for-each loop would throw ConcurrentModificationException.
     */
    private void removeExcludedApps(List<ResolveInfo> apps)
    {
        Iterator<ResolveInfo> appIter = apps.iterator();
        PackageManager packageManager = this.getPackageManager();

        while (appIter.hasNext()) {
            ResolveInfo appResolveInfo = appIter.next();
            ApplicationInfo info = appResolveInfo.activityInfo.applicationInfo;

            if (EXCLUDED_PACKAGES.contains(info.packageName)) {
                appIter.remove();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onTextsApplied() {
        // Each view id sits at the same position as its string in textIds, header first and OK
        // last, so a new entry has to go at the same index in both arrays.
        int[] viewIds = {IdRes.apps_header, IdRes.reset_button, IdRes.select_all_button, IdRes.apps_hint, IdRes.cancelButton, IdRes.ok_button};

        int[] textIds = {StringRes.apps_header_text, StringRes.reset, StringRes.select_all, StringRes.apps_hint_text, StringRes.cancelLabel, StringRes.ok};

        applyTexts(textIds, viewIds);
    }

    @Override
    public final void applyDefaultImages() {
        int[] imgIds = {CoreDrawables.header_icon};

        int[] viewIds = {IdRes.header_image};

        applyImageDrawables(imgIds, viewIds);
    }

    /**
     * Gives the hint and last-update text views the subheader text colour, skipping any id the
     * current layout does not contain.
     */
    private void getSelectedTag() {
        int[] tvIds = {IdRes.apps_hint, IdRes.last_update};

        for (int i = 0; i < tvIds.length; i++)
        {
            TextView allowAllTv = (TextView)findViewById(tvIds[i]);
            if (allowAllTv != null)
                allowAllTv.setTextColor(getResources().getColor(ColorRes.subheader_text));
        }
    }
}
