/*
 * Base activity for the app's screens, tying each one to a shared service connector, branding and
 * account-state checks. onCreate must run first: it reads preferences, takes the Application as
 * the CustomUI, creates the suspension receivers, registers the finish, join and authentication
 * receivers, and binds the connector. setContentView then applies branding to the new view through
 * hook methods that subclasses override and fill with the apply helpers. On each resume, screens
 * that need sign-in or payment are checked, and session and account-status broadcasts are listened
 * for until pause. Suspension follows a fixed chain: showSuspensionDialog, then
 * registerSuspensionPreview, the preview receiver, showSuspensionCharges and the resume receiver,
 * ending on the dashboard or an error screen.
 */
package com.brametor.android.core.ui;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brametor.android.api.IItsOnService;
import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAccountInformation.AccountStatus;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ParcelableError.Type;
import com.brametor.android.api.ParcelablePaymentMethod;
import com.brametor.android.api.ParcelableSuspensionCharge;
import com.brametor.android.api.ServiceConstants.AuthenticationRequestType;
import com.brametor.android.api.ServiceConstants.TaskState;
import com.brametor.android.core.CoreDrawables;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutIds;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.account.CardSummaryView;
import com.brametor.android.core.ui.account.OnActionListener;
import com.brametor.android.core.ui.account.ReactivateAccountActivity;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.error.UIErrorActivity;
import com.brametor.android.core.ui.help.Help2Activity;
import com.brametor.android.core.ui.oobe.OOBEActivity;
import com.brametor.android.core.ui.settings.SettingsActivity;
import com.brametor.android.core.util.ActionBarHelper;
import com.brametor.android.core.util.AppConfig;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;
import com.brametor.android.core.util.UpdateListener;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import org.slf4j.Logger;

/**
 * Subclasses set the sign-in and payment flags, and turn on the account-status receiver, before
 * onResume runs, because all three are read there.
 */
public abstract class ItsOnActivity extends FragmentActivity implements UpdateListener {

    static final Logger logger = LoggerFactory.getLogger("ItsOnActivity");
    /**
     * Static and shared by every instance; onCreate sets it, and isSessionActive sets it if it is
     * still null, so code reading its permission or app type relies on one of these having run.
     */
    public static AppConfig appType = null;

    public static boolean activeFlag = false;

    /**
     * Default shared preferences, set in onCreate and read through the synchronized onRefresh
     * accessor.
     */
    private SharedPreferences preferences;

    /**
     * Null when getInstance returns none, and null again after onDestroy; checkSignedIn,
     * checkPaymentReady and isSessionActive dereference it directly, so they need a live
     * connector.
     */
    public ItsOnServiceConnector serviceManager;

    /**
     * Both are created in onCreate and registered only on demand; onDestroy unregisters them and
     * ignores the error raised when either was never registered.
     */
    protected BlockingDialogReceiver suspensionPreviewReceiver;
    protected BlockingDialogReceiver suspensionResumeReceiver;

    /**
     * Root view given to setContentView; every apply helper, showAccountStatus and hideKeyboard
     * look views up from it, so they need setContentView to have run first.
     */
    protected View contentView;

    /**
     * Looked up on the first showAccountStatus call and kept; later calls reuse it, whatever
     * container id they pass.
     */
    private FrameLayout accountStatusContainer;

    private WeakHashMap<Resources, CustomResources> resourcesCache;

    /**
     * Built lazily by getResources around the base Resources.
     */
    private CustomResources customResources;

    /**
     * Null until onCreate, so a view set before onCreate gets no branding.
     */
    public CustomUI customUI;

    /**
     * Registered in onCreate for authentication-result broadcasts; authCallbacks holds the
     * callbacks it is paired with.
     */
    private AuthResultReceiver authResultReceiver;

    /**
     * Checked in onResume and in sessionChangedReceiver to send the user away when the screen's
     * requirement is no longer met.
     */
    boolean signInRequired;

    boolean paymentRequired;

    private boolean userHasAuthenticated;

    /**
     * finishReceiver handles CLOSE_HELP and FORCE_CLOSE; accountJoinReceiver is registered only in
     * the control app.
     */
    private FinishReceiver finishReceiver;
    private ActivityStatusReceiver accountJoinReceiver;

    /**
     * Stays false until the suspension dialog is dismissed once; until then a call that does not
     * force it won't show it.
     */
    boolean suspensionDialogDismissed;

    private BroadcastReceiver accountStatusReceiver;
    /**
     * Set by enableAccountStatusReceiver; onResume registers the receiver only when it is set, and
     * onPause unregisters it on the same condition.
     */
    private boolean accountStatusReceiverEnabled;

    /**
     * Built on first use and reused; its buttons keep the listeners from that first build.
     */
    private Dialog suspensionDialog;

    /**
     * Action-bar views from setupActionBar; getSelectedTag shows one and hides the other by
     * sign-in state.
     */
    private View signedInView;

    private View signedOutView;

    private BroadcastReceiver sessionChangedReceiver;

    /**
     * No-op listener used wherever a dialog button needs no action.
     */
    private DialogInterface.OnClickListener emptyClickListener;

    /**
     * Keyed by the request id that requestAuthentication returns, so a later result can be matched
     * to its caller.
     */
    HashMap<Long, AuthCallback> authCallbacks;

    /**
     * The receivers are made here, not in onCreate, so they exist before any lifecycle call uses
     * them; the anonymous ones reach the activity through ItsOnActivity.this.
     */
    public ItsOnActivity() {
        this.contentView = null;
        this.resourcesCache = new WeakHashMap();
        this.customResources = null;
        this.customUI = null;
        this.authResultReceiver = new AuthResultReceiver(this, (byte) 0);
        this.signInRequired = false;
        this.paymentRequired = false;
        this.finishReceiver = new FinishReceiver(this, (byte) 0);
        this.accountJoinReceiver = new ActivityStatusReceiver(this, (byte) 0);
        this.suspensionDialogDismissed = false;
        this.accountStatusReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Carries the status as an enum constant name, for example "SUSPENDED".
                String statusName = intent.getStringExtra("ACCOUNT_STATUS");
                AccountStatus status = null;

                // valueOf throws on a missing or unknown name; the exception is swallowed, status
                // stays null and nothing is shown.
                try {
                    status = AccountStatus.valueOf(statusName);
                } catch (Exception e) {
                    ;
                }

                if (status != null) {
                    // refresh is false because the status has just arrived in the broadcast, so no
                    // new fetchAccountStatus call is made.
                    ItsOnActivity.this.showAccountStatus(ItsOnActivity.this, IdRes.accountStatusContainer, status, false);
                }

            }
        };
        this.accountStatusReceiverEnabled = false;
        this.suspensionDialog = null;
        this.signedInView = null;
        this.signedOutView = null;
        this.sessionChangedReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Refreshes the signed-in and signed-out action-bar views first, whatever the app
                // type.
                ItsOnActivity.this.getSelectedTag();
                if (ItsOnActivity.appType.getAppType() != AppType.CONTROL_APP) {
                    // The parentheses apply isSessionActive to both cases: a screen needing
                    // sign-in while signed out, or needing payment while unable to manage. While
                    // setup is unfinished nothing happens.
                    if ((ItsOnActivity.this.signInRequired && !ItsOnActivity.this.serviceManager.isSignedIn() || ItsOnActivity.this.paymentRequired && !ItsOnActivity.this.serviceManager.isCanManage()) && ItsOnActivity.this.isSessionActive()) {
                        Intent dashboardIntent = new Intent(context, MainDashboardActivity.class);
                        // CLEAR_TOP drops the screens above an existing dashboard instead of
                        // stacking a new one.
                        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(dashboardIntent);
                    }
                } else {
                    // For the control app checkSignedIn reports signed in, so no error screen is
                    // opened from here.
                    ItsOnActivity.this.checkSignedIn();
                }

            }
        };
        this.emptyClickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                ;
            }
        };
        this.authCallbacks = new HashMap();
    }

    /**
     * Restarts the app from InitActivity, or from the OOBE reconnect screen after a timeout.
     */
    final void restartApplication(boolean initError, boolean timedOut, boolean emailChanged) {
        Intent intent = new Intent(this, InitActivity.class);
        ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // initError wins when both flags are set; emailChanged is read only on the timed-out path,
        // which swaps in the OOBE screen.
        if (initError) {
            intent.putExtra("INIT_ERROR", true);
        } else if (timedOut) {
            intent = new Intent(this.getApplicationContext(), OOBEActivity.class);
            intent.putExtra("force2Reconnect", true);
            intent.putExtra("show_timedout_popup", true);
            intent.putExtra("email_changed", emailChanged);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // NEW_TASK with CLEAR_TOP starts a fresh task stack from the chosen screen, and finish
        // removes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Synchronized access to the preferences that isSessionActive reads.
     */
    private synchronized SharedPreferences onRefresh() {
        return this.preferences;
    }

    public final void showSuspensionDialog(final boolean forceShow, DialogInterface.OnClickListener listener) {
        // A null listener becomes the no-op one, but it only matters on the call that builds the
        // dialog.
        DialogInterface.OnClickListener cancelListener = listener;
        if (listener == null) {
            cancelListener = this.emptyClickListener;
        }

        DialogInterface.OnClickListener confirmListener;
        // Built only once; pressing continue asks the service for a suspension preview through
        // registerSuspensionPreview.
        if (this.suspensionDialog == null) {
            confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    ItsOnActivity.this.registerSuspensionPreview();
                }
            };
            int titleRes = StringRes.suspensionTitle;
            int messageRes = StringRes.suspensionMessage;
            int cancelRes = StringRes.cancelLabel;
            this.suspensionDialog = DialogHelper.createDialogFromResources(this, titleRes, messageRes, cancelRes, cancelListener, StringRes.continueLabel, confirmListener);
            // Only the buttons close it, so the dismiss listener below follows an actual choice.
            this.suspensionDialog.setCanceledOnTouchOutside(false);
            this.suspensionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    ItsOnActivity.this.suspensionDialogDismissed = true;
                }
            });
        } else if (forceShow && this.suspensionDialog.isShowing()) {
            this.suspensionDialog.dismiss();
        }

        // Example: a first call with forceShow false builds the dialog but doesn't show it; a
        // forced call shows it; after the user closes it, non-forced calls show it too.
        if (this.suspensionDialogDismissed || forceShow) {
            this.suspensionDialog.show();
        }

    }

    public final void registerSuspensionPreview() {
        // Unregistering first keeps repeated presses of continue from registering the same
        // receiver twice; the exception for a receiver not yet registered is ignored.
        try {
            this.unregisterReceiver(this.suspensionPreviewReceiver);
        } catch (IllegalArgumentException e) {
            ;
        }
        // The receiver is registered before the request is sent, so the result broadcast can't
        // arrive first, and the permission limits which senders reach it.
        this.registerReceiver(this.suspensionPreviewReceiver, new IntentFilter("com.brametor.android.INTENT_SUSPENSION_ACCOUNT_PREVIEW"), appType.getPermission(), null);
        this.serviceManager.resumeSuspendedAccountPreview();
    }

    public final void showSuspensionCharges(final ArrayList<ParcelableSuspensionCharge> charges) {
        int titleRes = StringRes.suspensionTitle;
        int cancelRes = StringRes.cancelLabel;
        DialogInterface.OnClickListener cancelListener = this.emptyClickListener;
        int messageRes;
        int confirmRes;
        DialogInterface.OnClickListener confirmListener;
        // A charges list means charges must be settled first; null means the account can be
        // resumed directly.
        if (charges != null) {
            messageRes = StringRes.suspensionChargesMessage;
            confirmRes = StringRes.continueLabel;
            confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ItsOnActivity.this, ReactivateAccountActivity.class);
                    // The charges travel as a parcelable list for ReactivateAccountActivity to
                    // read.
                    intent.putParcelableArrayListExtra("com.brametor.android.SUSPENSION_ACCOUNT_CHARGES", charges);
                    ItsOnActivity.this.startActivity(intent);
                }
            };
        } else {
            messageRes = StringRes.suspensionResumeMessage;
            confirmRes = StringRes.resumeLabel;
            confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The resume receiver must be listening before resumeAccountSuspension is
                    // called, since it handles the task's progress and result broadcasts.
                    ItsOnActivity.this.registerReceiver(ItsOnActivity.this.suspensionResumeReceiver, new IntentFilter("com.brametor.android.INTENT_SUSPENSION_ACCOUNT_RESUME"), ItsOnActivity.appType.getPermission(), null);
                    ItsOnActivity.this.serviceManager.resumeAccountSuspension((ParcelablePaymentMethod) null);
                }
            };
        }

        // A new dialog is built and shown on every call, unlike the reused suspension dialog.
        DialogHelper.createDialogFromResources(this, titleRes, messageRes, cancelRes, cancelListener, confirmRes, confirmListener).show();
    }

    public final void showError(ParcelableError error) {
        Intent intent;
        // A null error gets a generic dialog whose OK returns to the dashboard in a new task and
        // closes this screen; any other error opens UIErrorActivity with the error attached.
        if (error == null) {
            DialogHelper.createDialogFromResources(this, StringRes.errorTitle, StringRes.errorMessage, 0, null, StringRes.okLabel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    Intent dashboardIntent = new Intent(ItsOnActivity.this, MainDashboardActivity.class);
                    dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ItsOnActivity.this.startActivity(dashboardIntent);
                    ItsOnActivity.this.finish();
                }
            }).show();
        } else {
            intent = new Intent(this, UIErrorActivity.class);
            intent.putExtra("UI_ERROR_PARCELABLE", error);
            this.startActivity(intent);
        }

    }

    /**
     * Null when no connector exists, before onCreate or after onDestroy.
     */
    public final IItsOnService getService() {
        return this.serviceManager != null ? this.serviceManager.getService() : null;
    }

    /**
     * Returns the same connector object as serviceManager, so it may be null.
     */
    public ItsOnServiceConnector getPreferences() {
        return this.serviceManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and customUI are set right after super.onCreate, so a subclass calling
        // setContentView after super.onCreate gets branding.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The Application must implement CustomUI, or this cast throws ClassCastException.
        this.customUI = (CustomUI) this.getApplication();
        this.suspensionPreviewReceiver = new BlockingDialogReceiver(this) {
            @Override
            public void onReceive(Context context, Intent intent) {
                // STARTED shows the blocking dialog; any other state, or none, closes it and
                // handles the preview result.
                String taskState = intent.getStringExtra("TASK_STATE");
                if (taskState != null && taskState.equals(TaskState.STARTED.name())) {
                    this.dialog.show();
                } else {
                    this.dialog.dismiss();
                    ParcelableError error = (ParcelableError) intent.getExtras().getParcelable("UI_ERROR_PARCELABLE");
                    boolean resumable = intent.getBooleanExtra("com.brametor.android.SUSPENSION_ACCOUNT_RESUMABLE", false);
                    ArrayList charges = intent.getExtras().getParcelableArrayList("com.brametor.android.SUSPENSION_ACCOUNT_CHARGES");
                    // An error wins. Otherwise a resumable account opens the charges or resume
                    // dialog; for example, resumable with no charges list calls
                    // showSuspensionCharges(null), which offers a plain resume. A non-resumable
                    // account gets the generic error dialog.
                    if (error != null) {
                        ItsOnActivity.this.showError(error);
                    } else {
                        if (resumable) {
                            ItsOnActivity.this.showSuspensionCharges(charges);
                        } else {
                            ItsOnActivity.this.showError((ParcelableError) null);
                        }
                    }
                }

            }
        };
        this.suspensionResumeReceiver = new BlockingDialogReceiver(this) {
            @Override
            public void onReceive(Context context, Intent intent) {
                String taskState = intent.getStringExtra("TASK_STATE");
                if (taskState != null && taskState.equals(TaskState.STARTED.name())) {
                    this.dialog.show();
                } else {
                    this.dialog.dismiss();
                    Bundle extras = intent.getExtras();
                    ParcelableError error;
                    // A result with no extras counts as success, with no error.
                    if (extras == null) {
                        error = null;
                    } else {
                        error = (ParcelableError) extras.getParcelable("UI_ERROR_PARCELABLE");
                    }

                    if (error != null) {
                        ItsOnActivity.this.showError(error);
                    } else {
                        // The account is resumed: back to the dashboard, without the error dialog.
                        Intent dashboardIntent = new Intent(ItsOnActivity.this, MainDashboardActivity.class);
                        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ItsOnActivity.this.startActivity(dashboardIntent);
                        ItsOnActivity.this.finish();
                    }
                }

            }
        };
        // appType is needed below for the app type and the receiver permission, so it is set
        // before any registration.
        appType = AppConfig.getInstance(this.getApplicationContext());
        if (appType.getAppType() == AppType.CONTROL_APP) {
            // The join receiver is registered only for the control app; onDestroy unregisters it
            // on the same condition.
            this.registerReceiver(this.accountJoinReceiver, new IntentFilter("com.brametor.android.INTENT_SHOW_ACCOUNT_JOIN"), appType.getPermission(), null);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE_HELP");
        filter.addAction("FORCE_CLOSE");
        // Unlike the other receivers, this one is registered with no permission string.
        this.registerReceiver(this.finishReceiver, filter);
        this.registerReceiver(this.authResultReceiver, new IntentFilter("com.brametor.android.INTENT_AUTHENTICATION_RESULT"), appType.getPermission(), null);
        this.serviceManager = ItsOnServiceConnector.getInstance(this);
        // Binding happens only when getInstance returns a connector; otherwise serviceManager
        // stays null.
        if (this.serviceManager != null) {
            this.serviceManager.bind();
        }

    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflates with no parent and passes the view on, so layouts given by id get branding as
        // well.
        this.setContentView(LayoutInflater.from(this).inflate(layoutResId, (ViewGroup) null));
    }

    @Override
    public void setContentView(View view) {
        // The view is stored before the hooks run, because each apply helper looks views up on
        // contentView.
        this.contentView = view;
        // Branding runs only when customUI exists and reports branding. The hooks run in a fixed
        // order: images, texts, backgrounds, hints, toggles, header background, visibilities, then
        // layout.
        if (this.customUI != null && this.customUI.isBrandingPresent()) {
            if (this.customUI.hasGradientColors()) {
                this.customUI.applyViewGradient(view, this.getClass().getName());
            }

            this.applyDefaultImages();
            this.onTextsApplied();
            this.onBackgroundsApplied();
            this.onHintsApplied();
            this.onToggleApplied();
            this.applyBackgroundDrawables(new int[]{CoreDrawables.headerBackground}, new int[]{IdRes.headerBackground});
            this.onVisibilitiesApplied();
            this.onLayoutApplied();
        }

        // super.setContentView runs last, so the view is already customised when it is attached.
        super.setContentView(view);
    }

    /**
     * The two arrays are parallel: resourceIds[i] goes to the view viewIds[i], so viewIds must be
     * at least as long. A null nine-patch or a missing view skips that pair.
     */
    public void applyBackgroundDrawables(int[] resourceIds, int[] viewIds) {
        for (int i = 0; i < resourceIds.length; ++i) {
            Drawable drawable = this.customUI.getNinePatchResource(resourceIds[i]);
            if (drawable != null) {
                View view = this.contentView.findViewById(viewIds[i]);
                if (view != null) {
                    view.setBackgroundDrawable(drawable);
                }
            }
        }

    }

    public void onLayoutApplied() {
    }

    /**
     * Default image hook: puts the branded header logo into the header view; subclasses may
     * override it to add their own images.
     */
    public void applyDefaultImages() {
        this.applyImageDrawables(new int[]{CoreDrawables.headerLogo}, new int[]{IdRes.headerLogo});
    }

    /**
     * Each view found must be an ImageView or the cast throws; when a drawable is null the
     * layout's image stays.
     */
    public final void applyImageDrawables(int[] resourceIds, int[] viewIds) {
        for (int i = 0; i < resourceIds.length; ++i) {
            Drawable drawable = this.customUI.getDrawableResource(resourceIds[i]);
            if (drawable != null) {
                ImageView view = (ImageView) this.contentView.findViewById(viewIds[i]);
                if (view != null) {
                    view.setImageDrawable(drawable);
                }
            }
        }

    }

    public void onTextsApplied() {
    }

    /**
     * Each view found must be a TextView; a null string leaves the layout text unchanged.
     */
    public final void applyTexts(int[] resourceIds, int[] viewIds) {
        for (int i = 0; i < resourceIds.length; ++i) {
            String text = this.customUI.getStringResource(resourceIds[i]);
            if (text != null) {
                TextView view = (TextView) this.contentView.findViewById(viewIds[i]);
                if (view != null) {
                    view.setText(text);
                }
            }
        }

    }

    public void onBackgroundsApplied() {
    }

    /**
     * hasString gates each entry before it is fetched; the text is parsed as HTML, so its markup
     * styles the view.
     */
    public final void applyHtmlTexts(int[] resourceIds, int[] viewIds) {
        for (int i = 0; i < resourceIds.length; ++i) {
            if (this.customUI.hasString(resourceIds[i])) {
                String text = this.customUI.getStringResource(resourceIds[i]);
                if (text != null) {
                    TextView view = (TextView) this.contentView.findViewById(viewIds[i]);
                    if (view != null) {
                        view.setText(Html.fromHtml(text));
                    }
                }
            }
        }

    }

    public void onHintsApplied() {
    }

    /**
     * Sets the hint shown in an empty field, not its text; views must be TextViews.
     */
    public final void applyHints(int[] resourceIds, int[] viewIds) {
        for (int i = 0; i < resourceIds.length; ++i) {
            String hint = this.customUI.getStringResource(resourceIds[i]);
            if (hint != null) {
                TextView view = (TextView) this.contentView.findViewById(viewIds[i]);
                if (view != null) {
                    view.setHint(hint);
                }
            }
        }

    }

    public void onVisibilitiesApplied() {
    }

    /**
     * One string serves as the on, off and current text, so the label doesn't change with the
     * checked state. setText shows it at once, since the on and off texts appear only when the
     * state is next applied.
     */
    public final void applyToggleTexts(int[] resourceIds, int[] viewIds) {
        for (int i = 0; i < resourceIds.length; ++i) {
            String text = this.customUI.getStringResource(resourceIds[i]);
            if (text != null) {
                ToggleButton button = (ToggleButton) this.contentView.findViewById(viewIds[i]);
                if (button != null) {
                    button.setTextOn(text);
                    button.setTextOff(text);
                    button.setText(text);
                }
            }
        }

    }

    public void onToggleApplied() {
    }

    /**
     * hasColor is checked because a color int has no null to signal that it is absent.
     */
    public final void applyBackgroundColors(int[] resourceIds, int[] viewIds) {
        for (int i = 0; i < resourceIds.length; ++i) {
            if (this.customUI.hasColor(resourceIds[i])) {
                int color = this.customUI.getColorResource(resourceIds[i]);
                View view = this.contentView.findViewById(viewIds[i]);
                if (view != null) {
                    view.setBackgroundColor(color);
                }
            }
        }

    }

    /**
     * The drawable comes through the overridden getResources, which returns the CustomResources
     * wrapper.
     */
    public void replaceDarkSubheader(View view) {
        if (this.customUI.hasNinePatch(CoreDrawables.darkSubheader)) {
            view.setBackgroundDrawable(this.getResources().getDrawable(CoreDrawables.darkSubheader));
        }

    }

    public void replacePurpleSubheader(View view) {
        if (this.customUI.hasNinePatch(CoreDrawables.darkSubheader)) {
            view.setBackgroundDrawable(this.getResources().getDrawable(CoreDrawables.purpleSubheader));
        }

    }

    /**
     * Runs only when a custom brand name exists and differs from the default brand name, so
     * default-branded builds keep the layout's visibilities. visibilities must be at least as long
     * as viewIds.
     */
    public final void applyVisibilities(int[] visibilities, int[] viewIds) {
        if (this.customUI.hasString(StringRes.customBrandName) && !this.customUI.getBrandName().equals(this.getResources().getString(StringRes.defaultBrandName))) {
            for (int i = 0; i < viewIds.length; ++i) {
                View view = this.contentView.findViewById(viewIds[i]);
                if (view != null) {
                    view.setVisibility(visibilities[i]);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered in its own try block, so one never registered doesn't stop
        // the rest from being unregistered.
        try {
            this.unregisterReceiver(this.authResultReceiver);
        } catch (Exception e) {
        }

        try {
            this.unregisterReceiver(this.finishReceiver);
        } catch (Exception e) {
        }

        try {
            if (appType.getAppType() == AppType.CONTROL_APP) {
                this.unregisterReceiver(this.accountJoinReceiver);
            }
        } catch (Exception e) {
        }

        try {
            this.unregisterReceiver(this.suspensionPreviewReceiver);
        } catch (Exception e) {
        }

        try {
            this.unregisterReceiver(this.suspensionResumeReceiver);
        } catch (Exception e) {
        }

        // serviceManager is cleared so later getService calls return null instead of touching a
        // released connector.
        if (this.serviceManager != null) {
            if (this.serviceManager.isBound()) {
                ItsOnServiceConnector.prepare();
            }

            this.serviceManager = null;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // ensureInitialized runs before each started or stopped call, so the two stay paired
        // across every screen.
        ActivityTracker.ensureInitialized();
        ActivityTracker.onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTracker.ensureInitialized();
        ActivityTracker.onActivityStopped();
    }

    @Override
    public final void notifyUpdate() {
        this.onAccountStateChanged();
    }

    protected void onAccountStateChanged() {
    }

    /**
     * No flags are set, so the dashboard is pushed on top of this screen; the control app also
     * gets its one-time tutorial.
     */
    public final void goToDashboard() {
        Intent intent = new Intent(this, MainDashboardActivity.class);
        this.startActivity(intent);
        if (appType.getAppType() == AppType.CONTROL_APP) {
            UiHelper.showTutorialOnce(this);
        }

    }

    public final void goHome() {
        // Opens the home screen with the standard MAIN and HOME pair; this activity isn't
        // finished.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        this.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The control app has no options menu; returning false keeps any menu from being shown.
        if (appType.getAppType() != AppType.CONTROL_APP) {
            this.getMenuInflater().inflate(LayoutIds.layoutOne, menu);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (appType.getAppType() != AppType.CONTROL_APP) {
            int itemId = item.getItemId();
            int menuId = IdRes.menuSettings;
            Intent intent;
            // Settings and help items open their screens; any other item goes to the superclass,
            // and the control app handles none.
            if (itemId == menuId) {
                intent = new Intent(this, SettingsActivity.class);
                this.startActivity(intent);
            } else {
                menuId = IdRes.menuHelp;
                if (itemId == menuId) {
                    intent = new Intent(this, Help2Activity.class);
                    this.startActivity(intent);
                } else {
                    handled = super.onOptionsItemSelected(item);
                }
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * The views are stored so getSelectedTag can switch them, and it runs at once so the bar
     * matches the current sign-in state.
     */
    protected final void setupActionBar(ActionBar actionBar) {
        this.signedInView = ActionBarHelper.createSignedInView(actionBar, this, this.serviceManager);
        this.signedOutView = ActionBarHelper.createSignedOutView(actionBar, this.serviceManager);
        ActionBarHelper.setupHomeAction(actionBar, this);
        ActionBarHelper.setupActions(actionBar, this);
        this.getSelectedTag();
    }

    /**
     * Receivers are unregistered whatever the session state, since it may have changed since their
     * registration in onResume.
     */
    @Override
    protected void onPause() {
        try {
            this.unregisterReceiver(this.sessionChangedReceiver);
        } catch (Exception e) {
        }

        try {
            if (this.accountStatusReceiverEnabled) {
                this.unregisterReceiver(this.accountStatusReceiver);
            }
        } catch (Exception e) {
        }

        // super.onPause runs after both receivers are removed.
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Becoming the listener here routes connector updates to whichever screen is in front;
        // when the account was removed, the stored join_oncode value is deleted at once with
        // commit.
        if (this.serviceManager != null) {
            this.serviceManager.setListener(this);
            if (this.serviceManager.isAccountRemoved()) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.remove("join_oncode");
                editor.commit();
            }
        }

        // The session receiver listens only once setup is finished; otherwise any earlier
        // registration is removed.
        if (this.isSessionActive()) {
            this.registerReceiver(this.sessionChangedReceiver, new IntentFilter("com.brametor.android.INTENT_SESSION_CHANGED"), appType.getPermission(), null);
        } else {
            try {
                this.unregisterReceiver(this.sessionChangedReceiver);
            } catch (Exception e) {
            }
        }

        this.getSelectedTag();
        super.onResume();
        // Sign-in is checked first; payment is checked only for screens that don't also need
        // sign-in.
        if (this.signInRequired) {
            this.checkSignedIn();
        } else if (this.paymentRequired) {
            this.checkPaymentReady();
        }

        // Registered last, after any sign-in or payment redirect has started.
        if (this.accountStatusReceiverEnabled) {
            this.registerReceiver(this.accountStatusReceiver, new IntentFilter("com.brametor.android.ACCOUNT_STATUS"), appType.getPermission(), null);
        }

    }

    public final void showAccountStatus(Context context, int containerId, AccountStatus status, boolean refresh) {
        // Cached on the first call, so a later containerId is ignored.
        if (this.accountStatusContainer == null) {
            this.accountStatusContainer = (FrameLayout) this.contentView.findViewById(containerId);
        }

        if (this.accountStatusContainer != null) {
            FrameLayout container = this.accountStatusContainer;
            if (container != null) {
                container.removeAllViews();
                // Each call replaces the container's children with a new CardSummaryView; context
                // must implement OnActionListener or the cast throws.
                CardSummaryView summaryView = new CardSummaryView(context);
                summaryView.setListener((OnActionListener) context);
                container.addView(summaryView);
                if (status != null) {
                    // Only SUSPENDED shows the card, and it calls showSuspensionDialog without
                    // forcing, so the dialog appears only if it was dismissed before; any other
                    // status, or null, hides the container.
                    switch (status) {
                        case SUSPENDED:
                            container.setVisibility(View.VISIBLE);
                            this.showSuspensionDialog(false, this.emptyClickListener);
                            break;
                        default:
                            container.setVisibility(View.GONE);
                    }
                } else {
                    container.setVisibility(View.GONE);
                }

                // refresh asks the connector for the status again, for callers that need fresh
                // data rather than a pushed value.
                if (refresh && this.serviceManager != null) {
                    this.serviceManager.fetchAccountStatus();
                }
            }
        }

    }

    /**
     * The support library in use has no onResumeFragments, so it is called here once the
     * fragments are resumed, as later versions of FragmentActivity do.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        this.onResumeFragments();
    }

    /**
     * Empty hook that subclasses fill; onPostResume calls it after every resume.
     */
    protected void onResumeFragments() {
    }

    // Shows the action bar view matching the current sign-in state.
    private void getSelectedTag() {
        // Does nothing without a connector; either view is skipped while setupActionBar hasn't
        // created it.
        if (this.serviceManager != null) {
            boolean signedIn = this.serviceManager.isSignedIn();
            if (this.signedInView != null) {
                this.signedInView.setVisibility(signedIn ? View.VISIBLE : View.GONE);
            }

            if (this.signedOutView != null) {
                this.signedOutView.setVisibility(signedIn ? View.GONE : View.VISIBLE);
            }

            Boolean loggedSignedIn = signedIn;
        }

    }

    protected synchronized boolean checkSignedIn() {
        boolean signedIn = false;
        // The control app always counts as signed in. Otherwise a signed-out user is sent to a
        // NOT_SIGNED_IN error screen, but only once setup is finished; before that it just returns
        // false.
        if (appType.getAppType() == AppType.CONTROL_APP) {
            signedIn = true;
        } else if (this.serviceManager.isSignedIn()) {
            signedIn = true;
        } else if (this.isSessionActive()) {
            ParcelableError error = new ParcelableError(Type.NOT_SIGNED_IN, (String) null, (String) null);
            ErrorHelper.startErrorActivity(this, error);
        }

        return signedIn;
    }

    protected synchronized boolean checkPaymentReady() {
        boolean ready = false;
        // Same pattern as checkSignedIn, keyed on isCanManage and using the same NOT_SIGNED_IN
        // error type.
        if (this.serviceManager.isCanManage()) {
            ready = true;
        } else if (this.isSessionActive()) {
            ParcelableError error = new ParcelableError(Type.NOT_SIGNED_IN, (String) null, (String) null);
            ErrorHelper.startErrorActivity(this, error);
        }

        return ready;
    }

    /**
     * False when there is no connector or no account information; true only for the SUSPENDED
     * status.
     */
    public final synchronized boolean isAccountSuspended() {
        ParcelableAccountInformation information;
        if (this.serviceManager == null) {
            information = null;
        } else {
            information = this.serviceManager.getAccountInformation();
        }

        boolean suspended = false;
        if (information != null && information.getStatus() == AccountStatus.SUSPENDED) {
            suspended = true;
        }

        return suspended;
    }

    public final void registerAuthCallback(AuthCallback callback, AuthenticationRequestType type) {
        // The request is sent first, and its returned id becomes the key; a repeated id replaces
        // the earlier callback.
        Long requestId = this.serviceManager.requestAuthentication(type);
        this.authCallbacks.put(requestId, callback);
    }

    /**
     * Read in onResume, so it must be set before then, for example in onCreate.
     */
    protected final void setSignInRequired(boolean required) {
        this.signInRequired = required;
    }

    protected final void setPaymentRequired(boolean required) {
        this.paymentRequired = required;
    }

    /**
     * Set when an authentication request of this screen succeeds.
     */
    final void setUserHasAuthenticated(boolean authenticated) {
        this.userHasAuthenticated = authenticated;
    }

    protected final void enableAccountStatusReceiver(boolean enabled) {
        // The receiver is registered in onResume, so turning this on after onResume has effect
        // only from the next resume.
        this.accountStatusReceiverEnabled = true;
    }

    @Override
    public Resources getResources() {
        // The wrapper is made once around the base Resources; the app's CustomUI is attached
        // whenever the wrapper still has none.
        if (this.customResources == null) {
            Resources resources = super.getResources();
            this.customResources = new CustomResources(resources, this.getApplication(), this.getPackageManager());
        }

        if (!this.customResources.hasCustomUi()) {
            this.customResources.setCustomUi((CustomUI) this.getApplication());
        }

        return this.customResources;
    }

    protected final synchronized boolean isSessionActive() {
        boolean active;
        // appType is set here too, in case this runs before onCreate has set the static field.
        if (appType == null) {
            appType = AppConfig.getInstance(this.getApplicationContext());
        }

        AccountStatus accountStatus;
        if (appType.getAppType() == AppType.CONTROL_APP) {
            active = false;
            // Control app: active once the post-initialization preference key is absent and status
            // is complete.
            if (!this.onRefresh().contains("post_initialization_step_pref_key") && this.serviceManager.isStatusComplete()) {
                active = true;
            }
        } else {
            active = false;
            ParcelableAccountInformation information = this.serviceManager.getAccountInformation();
            if (information != null) {
                // A null status in present account information counts as PENDING; missing
                // information leaves accountStatus null.
                AccountStatus status = information.getStatus();
                accountStatus = status;
                if (status == null) {
                    accountStatus = AccountStatus.PENDING;
                }
            } else {
                accountStatus = null;
            }

            // Example: key absent, status complete, EULA accepted and account SUSPENDED gives
            // true; the same with status null becomes PENDING and gives false.
            if (!this.onRefresh().contains("post_initialization_step_pref_key")) {
                if (this.serviceManager.isStatusComplete()) {
                    if (this.serviceManager.isEulaAccepted()) {
                        active = false;
                        if (accountStatus != null && !accountStatus.equals(AccountStatus.PENDING)) {
                            active = true;
                        }
                    }
                }
            }
        }

        return active;
    }

    public final void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.contentView.getWindowToken(), 0);
    }
}
