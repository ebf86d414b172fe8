/*
 * Entry dashboard that decides, on each resume or account change, whether to show the four-button
 * home screen or hand off to another screen. onCreate either forwards a control app to an
 * installed client package and finishes, or starts the background service, logs build info and may
 * start control-app activation and a line-fee prefetch. onResume and onAccountStateChanged both
 * lead into onRefresh, which routes to resource extraction, OOBE, the init screen or the built
 * dashboard. getSelectedTag builds the UI once per instance, guarded by needsUiCreate, and applies
 * branding. The overridden apply hooks supply the defaults for the base activity's customization
 * pass.
 */
package com.brametor.android.core.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.LayoutIds;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ViewIds;
import com.brametor.android.core.ui.account.AccountBillingActivity;
import com.brametor.android.core.ui.catalog.MainCatalogActivity;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.oobe.OOBEActivity;
import com.brametor.android.core.ui.track.MyPlansActivity3;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.AssetPropertiesLoader;
import com.brametor.android.core.util.BrandingAssets;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;
import com.markupartist.android.widget.ActionBar;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainDashboardActivity extends ItsOnActivity
{

    private static final Logger logger = LoggerFactory.getLogger("MainDashboardActivity");

    /**
     * Starts true and is cleared the first time getSelectedTag builds the layout, so later calls
     * from onResume or onRefresh neither inflate it again nor re-attach the button listeners.
     */
    private boolean needsUiCreate = true;

    /**
     * Whether the dashboard is built and shown for an active session.
     */
    private boolean dashboardVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSignInRequired(false);   // Prevent this Activity from forcing a sign-in
        setPaymentRequired(false);  // Prevent this Activity from forcing the naming of a payment account

        // The app type is read from AppConfig here rather than from the inherited appType field
        // used everywhere else. For a control app whose client package is installed, the dashboard
        // only forwards: it launches that package's launcher activity and finishes, whether or not
        // a launch intent was found.
        if (AppConfig.getInstance(this).getAppType() == AppType.CONTROL_APP &&
                isPackageInstalled("com.brametor.android.itsonclient")) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.brametor.android.itsonclient");
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(launchIntent);//null pointer check in case package name was not found
            }
            finish();
        } else {
            // Ensure ItsOn Service is started
            final Intent serviceIntent = new Intent();
            // The service is started by explicit class name inside the package that appType names,
            // so it is started independently of any later binding.
            serviceIntent.setClassName(appType.getServicePackage(),
                    "com.brametor.android.core.service.ItsOnService");
            startService(serviceIntent);

            // load & display {versionName, buildId, buildNumber} from version.properties file
            AssetPropertiesLoader propsLoader = new AssetPropertiesLoader(getAssets());
            // Version info is only logged; when the loader returns null, a warning is logged and
            // the launch goes on.
            Properties versionProps = propsLoader.loadProperties("version.properties");
            if (versionProps != null) {
                logger.debug("Application Version: {}", versionProps.getProperty("version"));
                logger.debug("Build ID: {}", versionProps.getProperty("build_id"));
                logger.debug("Build Number: {}", versionProps.getProperty("build_number"));
            } else {
                logger.warn("unable to load version file {}", "version.properties");
            }

            // Activation is retried only for a control app whose service package is installed and
            // whose service status is not yet complete. The serviceManager null check is needed
            // because onResume also handles a null serviceManager.
            if(serviceManager != null && appType.getAppType() == AppType.CONTROL_APP && isControlAppSupported()
                    && !serviceManager.isStatusComplete()) {
                initControlApp();
            }

            // With an active session, the line fee is fetched only when no cached value exists,
            // and then the unlimited-plan check follows. Any exception thrown in this block is
            // caught and ignored, so onCreate still completes.
            try {
                if(isSessionActive()){

                    if(serviceManager.getAccountLineFeeCache() == null){
                        serviceManager.fetchAccountLineFee();
                    }
                    checkLineFeeAndUnlimitedPlan();
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * The control app runs against the service package that appType names (started above), so
     * its set-up is possible only when that package is installed.
     */
    private boolean isControlAppSupported() {
        return isPackageInstalled(appType.getServicePackage());
    }

    /**
     * Runs the service's init chain again for the stored account; the service answers with
     * INIT_STATUS, and onRefresh routes on the status.
     */
    private void initControlApp() {
        serviceManager.retryActivation();
    }

    /**
     * The plan screens price the lines' unlimited plans together with the line fee asked for
     * above: when the catalog offers an unlimited plan, the lines' unlimited-plan list is asked
     * for too (UNLIMITED_SUBSCRIBER_LIST).
     */
    private void checkLineFeeAndUnlimitedPlan() {
        if (serviceManager.getVoiceUnlimitedPlan() != null || serviceManager.getMessageUnlimitedPlan() != null) {
            serviceManager.fetchAccountSubscribersWithSubscriptions();
        }
    }

    /**
     * Shows or hides the dashboard's content; the service has no member to be told of it.
     */
    private void setDashboardVisible(boolean visible) {
        dashboardVisible = visible;
        findViewById(android.R.id.content).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Probes with getPackageInfo: a NameNotFoundException means not installed, and any successful
     * lookup means installed. The returned info itself is discarded.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     * Builds the whole dashboard UI: it inflates the layout, styles the action bar, wires the four
     * buttons, then applies branding and customization. The needsUiCreate flag makes every call
     * after the first a no-op, so the routing code can call it more than once.
     */
    private void getSelectedTag()
    {
        logger.debug("createUI:" + needsUiCreate);

        if (needsUiCreate) {
            // Setup the Dashboard UI

            needsUiCreate = false;

            if (serviceManager != null && !serviceManager.isStatusComplete()) {
            }

            // BrandingAssets supplies optional overrides; each branding key is checked with
            // hasProperty first, so a missing key leaves the layout or string-resource default in
            // place.
            BrandingAssets BrandingProperties = new BrandingAssets();

            LayoutInflater inflater = LayoutInflater.from(this);
            View rootView = inflater.inflate(LayoutRes.main_dashboard, null);
            setContentView(rootView);


            ActionBar actionBar = (ActionBar)findViewById(IdRes.action_bar);

            // The title size is read as a float from the ViewIds.viewOne resource; if the action
            // bar has no title view, its default size stays.
            TextView textView = (TextView) actionBar.findViewById(IdRes.action_bar_title);
            if (textView != null) {
                final TypedValue value = new TypedValue() ;
                getResources( ).getValue( ViewIds.viewOne, value, true );
                textView.setTextSize(value.getFloat());



            }
            setupActionBar(actionBar);

            // Non-control apps use a branded dashboard.title when present, else the default
            // string. Control apps always use their own title and turn off the home-as-up
            // affordance.
            if (appType.getAppType() != AppType.CONTROL_APP) {
                if (BrandingProperties.hasProperty("dashboard.title")) {
                    actionBar.setTitle(BrandingProperties.getProperty("dashboard.title"));
                } else {
                    actionBar.setTitle(StringRes.dashboard_title);
                }
            } else {
                actionBar.setTitle(StringRes.control_app_title);
            actionBar.setDisplayHomeAsUpEnabled(false);
            }
            // My-plans opens without any network check, unlike the other three buttons.
            View viewButtonHome = findViewById(IdRes.my_plans_button);
            viewButtonHome.setClickable(true);
            viewButtonHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    ActivityWindowHelper.onClickStart();
                    ActivityWindowHelper.onClickHandled();
                    final Intent intent = new Intent(MainDashboardActivity.this, MyPlansActivity3.class);
                    MainDashboardActivity.this.startActivity(intent);
                }
            });

            View viewButtonCatalog = findViewById(IdRes.catalog_button);
            viewButtonCatalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    ActivityWindowHelper.onClickStart();
                    ActivityWindowHelper.onClickHandled();
                    // The catalog, billing and subscriber buttons share one guard. Only when
                    // airplane mode is on and no network is available does a dialog offer the
                    // airplane-mode settings instead of opening the screen. Airplane mode with a
                    // network still available proceeds normally.
                    if (UiHelper.isAirplaneModeOn(v.getContext()) && !UiHelper.isNetworkAvailable(v.getContext()))
                    {
                        UiHelper.showMessageDialog(v.getContext(), StringRes.airplane_mode_title, StringRes.airplane_mode_message, Settings.ACTION_AIRPLANE_MODE_SETTINGS );
                    } else {
                        final Intent intent = new Intent(MainDashboardActivity.this, MainCatalogActivity.class);
                        intent.putExtra("key_plan_type", 3);
                        MainDashboardActivity.this.startActivity(intent);
                    }
                }
            });

            View viewButtonBilling = findViewById(IdRes.billing_button);
            viewButtonBilling.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    ActivityWindowHelper.onClickStart();
                    ActivityWindowHelper.onClickHandled();
                    if (UiHelper.isAirplaneModeOn(v.getContext()) && !UiHelper.isNetworkAvailable(v.getContext()))
                    {
                        UiHelper.showMessageDialog(v.getContext(), StringRes.airplane_mode_title, StringRes.airplane_mode_message, Settings.ACTION_AIRPLANE_MODE_SETTINGS );
                    } else {
                        // Billing opens only after the base activity reports success for an
                        // ACCOUNT_ACCESS authentication; on failure nothing happens and the
                        // dashboard stays on screen.
                        AuthCallback headerCallback = new AuthCallback() {
                            @Override
                            public void onSuccess() {
                                final Intent intent = new Intent(MainDashboardActivity.this, AccountBillingActivity.class);
                                MainDashboardActivity.this.startActivity(intent);
                            }
                            @Override
                            public void onFailure() {
                            }
                        };
                        registerAuthCallback(headerCallback, ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS);
                    }
                }
            });

            View viewButtonMySettings = findViewById(IdRes.subscribers_button);
            viewButtonMySettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    ActivityWindowHelper.onClickStart();
                    ActivityWindowHelper.onClickHandled();
                    if (UiHelper.isAirplaneModeOn(v.getContext()) && !UiHelper.isNetworkAvailable(v.getContext()))
                    {
                        UiHelper.showMessageDialog(v.getContext(), StringRes.airplane_mode_title, StringRes.airplane_mode_message, Settings.ACTION_AIRPLANE_MODE_SETTINGS );
                    } else {
                        // Without manage permission, the error activity is shown with a
                        // NO_MANAGE_PERMISSIONS error instead, so ManageSubscribersActivity is
                        // reached only when isCanManage is true at click time.
                        if (serviceManager.isCanManage()) {
                            final Intent intent = new Intent(MainDashboardActivity.this, ManageSubscribersActivity.class);
                            MainDashboardActivity.this.startActivity(intent);
                        } else {
                            // Show that no manage permissions are available
                            ParcelableError pError = new ParcelableError(
                                    ParcelableError.Type.NO_MANAGE_PERMISSIONS, null, null);
                            ErrorHelper.startErrorActivity(MainDashboardActivity.this, pError);
                        }
                    }
                }
            });

            // Banner and ribbon branding applies only outside the control app, and each of text,
            // text color and background color is optional on its own. The background color is also
            // copied to the container and extension views so the ribbon reads as one band.
            if (appType.getAppType() != AppType.CONTROL_APP) {
                if (BrandingProperties.hasProperty("dashboard.banner")) {
                    ((ImageView)findViewById(IdRes.dashboard_banner)).setImageBitmap(
                            BrandingProperties.getBitmap("dashboard.banner"));
                }

                TextView ribbonTextView = (TextView)findViewById(IdRes.dashboard_ribbon);
                if (BrandingProperties.hasProperty("dashboard.ribbon.text")) {
                    ribbonTextView.setText(BrandingProperties.getProperty("dashboard.ribbon.text"));
                }
                if (BrandingProperties.hasProperty("dashboard.ribbon.textcolor")) {
                    ribbonTextView.setTextColor(BrandingProperties.getColor("dashboard.ribbon.textcolor"));
                }
                if (BrandingProperties.hasProperty("dashboard.ribbon.backgroundcolor")) {
                    int dashboardBackgroundColor = BrandingProperties.getColor("dashboard.ribbon.backgroundcolor");
                    ribbonTextView.setBackgroundColor(dashboardBackgroundColor);
                    android.view.View newView;
                    newView = findViewById(IdRes.ribbon_container);
                    newView.setBackgroundColor(dashboardBackgroundColor);
                    newView = findViewById(IdRes.ribbon_extension);
                    newView.setBackgroundColor(dashboardBackgroundColor);
                }
            } else {

                // The control app hides the secondary ribbon entirely instead of branding it.
                TextView ribbonTextView = (TextView)findViewById(IdRes.secondary_ribbon);
                ribbonTextView.setVisibility(View.GONE);
            }
            // The customization hooks run last, after the views exist, so they can find the views
            // and then hide or restyle them.
            onLayoutApplied();
            applyButtonBackgrounds();
        }
    }

    @Override
    public final void applyDefaultImages() {
        // The default banner drawable is paired by index with the view that receives it.
        super.applyImageDrawables(new int[] {CoreDrawables.dashboard_banner_default},
                                  new int[] {IdRes.dashboard_banner});
    }

    @Override
    public final void onBackgroundsApplied() {
        // The ribbon text comes from an HTML string resource, paired by index with its view id.
        super.applyHtmlTexts(new int[] {StringRes.dashboard_ribbon_text},
                             new int[] {IdRes.dashboard_ribbon});
    }

    @Override
    public final void onToggleApplied() {
        // All four ribbon parts get the same ribbon_background color; the two arrays must keep the
        // same length and order.
        super.applyBackgroundColors(new int[] {ColorRes.ribbon_background, ColorRes.ribbon_background, ColorRes.ribbon_background , ColorRes.ribbon_background },
                                    new int[] {IdRes.ribbon_container, IdRes.ribbon_extension, IdRes.dashboard_ribbon, IdRes.secondary_ribbon});
    }

    private void applyButtonBackgrounds() {
        // Button backgrounds are swapped only for a control app whose customUI brand name equals
        // the control-app UI name string. buttonIcons and buttonIds are matched by index, and any
        // button missing from the layout is skipped.
        if (appType.getAppType() == AppType.CONTROL_APP && customUI.getBrandName().equals(
                getResources().getString(StringRes.control_app_ui_name))) {
            int[] buttonIcons = new int[] {
                CoreDrawables.my_plans_button_background, CoreDrawables.subscribers_button_background,
                CoreDrawables.catalog_button_background, CoreDrawables.billing_button_background
            };
            int[] buttonIds = new int[] {IdRes.my_plans_button, IdRes.subscribers_button, IdRes.catalog_button, IdRes.billing_button};
            for (int i=0; i<buttonIds.length; ++i) {
                View button = findViewById(buttonIds[i]);
                if (button != null) {
                    button.setBackgroundResource(buttonIcons[i]);
                }
            }
        }
    }

    @Override
    public final void onLayoutApplied() {
        // Each of the five detail containers that customUI marks hidden is set to GONE so it takes
        // no space; containers absent from the layout are ignored.
        int[] detailContainers = new int[] {IdRes.detail_container_1, IdRes.detail_container_2,
                                            IdRes.detail_container_3, IdRes.detail_container_4,
                                            IdRes.detail_container_5};
        View container = null;
        for (int i=0; i<detailContainers.length; ++i) {
            if (customUI.isHidden(detailContainers[i])) {
                container = findViewById(detailContainers[i]);
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If null, then we need to bind the service (again); this should refresh the UI when the service returns
        if (serviceManager == null) {
            // With no serviceManager, the dashboard is built and an info dialog reports the
            // service as unavailable; any exception from showing the dialog is ignored.
            getSelectedTag();

            try {
                UiHelper.showInfoDialog(this, getString(StringRes.dashboard_title), getString(StringRes.service_unavailable_message));
            } catch (Exception e) {
            }
        } else {
            // Once the service is bound, routing goes through onRefresh. Before that, an enabled
            // service does nothing here: onAccountStateChanged routes when the service connects.
            if(serviceManager.isBound()) {
                onRefresh();
            } else {
                // When the service feature is disabled, the UI is built and an OK dialog is shown
                // whose button closes the activity.
                if (ItsOnServiceConnector.isFeatureDisabled() == true) {
                    getSelectedTag();
                    DialogHelper.createOkDialog(this, this.getString(StringRes.dashboard_title),
                            this.getString(StringRes.service_disabled_message), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                }
            }

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onAccountStateChanged() {
        // An account change goes through the same routing as a resume.
        onRefresh();
    }

    private void onRefresh() {
        // Routing order matters: unloaded assets take priority and send the user to resource
        // extraction, followed by a missing service, an active session, the control app's init
        // status, and finally OOBE. Each branch that leaves this screen also finishes it.
        if(!customUI.isAssetsLoaded()) {
            final Intent mainIntent = new Intent(getApplicationContext(), ExtractResourceActivity.class);
            startActivity(mainIntent);
            finish();
        } else if (serviceManager == null) {
            this.getSelectedTag();
            startOobe();
        } else if (isSessionActive()) {
            this.getSelectedTag();
            // Only with an active session is the dashboard built and set visible.
            setDashboardVisible(true);
        } else if (appType.getAppType() == AppType.CONTROL_APP) {
            final ServiceConstants.InitializationStatus status = serviceManager.getInitializationStatus();

            // Only INIT_NO_ACCOUNT and INIT_PLANS_LOAD_FAILED lead to InitActivity without
            // animation; any other status just closes the dashboard.
            if (status == ServiceConstants.InitializationStatus.INIT_NO_ACCOUNT ||
                       status == ServiceConstants.InitializationStatus.INIT_PLANS_LOAD_FAILED)
            {
                final Intent intent = new Intent(this, InitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.startActivity(intent);
                this.finish();
            } else {
                this.finish();
            }
        } else {
            startOobe();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning false leaves the control app without an options menu.
        if(appType.getAppType() == AppType.CONTROL_APP){
            return false;
        } else {
            getMenuInflater().inflate(LayoutIds.layoutTwo, menu);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The control app reports every item as unhandled. Otherwise only notification history is
        // handled here, and any other item goes to the base activity.
        if(appType.getAppType() == AppType.CONTROL_APP){
            return false;
        }

        if (item.getItemId() == IdRes.menu_notification_history) {
            final Intent notifications = new Intent(this, NotificationHistoryActivity.class);
            startActivity(notifications);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * OOBE starts without animation and this activity finishes, so the dashboard is not left on
     * the back stack behind it.
     */
    private void startOobe() {
        final Intent intent = new Intent(this, OOBEActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
        this.finish();
    }
}
