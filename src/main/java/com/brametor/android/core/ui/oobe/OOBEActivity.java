/*
 * Beyond switching steps, the activity holds the state the steps share. That state is
 * portingInformation, the account and join flags, the status text and the back lock, and steps
 * reach it through package fields and the static bridge methods. Dialogs are the legacy managed
 * kind, built in onCreateDialog by numeric id, and each button goes to its own small listener
 * class. The step to resume after a restart is kept in default SharedPreferences under
 * post_initialization_step_pref_key. It is cleared when setup finishes.
 */
package com.brametor.android.core.ui.oobe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableOffer;
import com.brametor.android.api.ParcelablePortingInformation;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.R;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ActivityHost;
import com.brametor.android.core.ui.ExtractResourceActivity;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.MainDashboardActivity;
import com.brametor.android.core.ui.ToggleCallback;
import com.brametor.android.core.ui.account.EditCreditCardView;
import com.brametor.android.core.ui.billing.JoinMode;
import com.brametor.android.core.ui.porting.MdnHelper;
import com.brametor.android.core.util.UiHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * Host of the onboarding flow. It shows one step at a time in its content container: each
 * OobeStep maps to an OobeStepHandler (onRefresh), navigate leaves the current step and shows the
 * next. The two buttons submit and cancel the current step. The listeners it hands out are the
 * classes nested at its end and listener classes of this package.
 */
public class OOBEActivity extends ItsOnActivity implements OobeHost, ActivityHost {

    static final Logger log = LoggerFactory.getLogger("OOBEActivity");

    /** Join attempts left before the lockout (JoinResultReceiver counts down). */
    static int reconnectAttempts = 10;

    /** End of the join lockout in milliseconds, 0 when none. */
    static long reconnectDeadline = 0L;

    /**
     * Static, so the flag is shared by every instance in the process; startInitializer clears it
     * through setUpdateCheckInProgress.
     */
    private static boolean updateCheckInProgress = false;

    /**
     * Rebuilt by each onRefresh call, so every step then gets a fresh handler; an EnumMap keyed by
     * OobeStep.
     */
    Map<OobeStep, OobeStepHandler> stateHandlers;
    /**
     * The handler last shown by navigate; null until the first navigate, which is why
     * onBackPressed and onDestroy test it.
     */
    OobeStepHandler currentState;
    /**
     * Kept alongside currentState so showCurrentStepAgain can replay the step and getSelectedTag
     * can report it.
     */
    private OobeStep currentStep;

    /**
     * Package-visible so step handlers and the listeners of this package can set their text and
     * visibility.
     */
    Button primaryButton;
    Button secondaryButton;
    TextView statusText;
    ViewGroup contentContainer;
    View headerLayout;
    private TextView titleText;
    private View busyIndicator;

    NumberPortingConfirmationView portingConfirmationView;
    /**
     * Filled by the porting steps and CorrectedAddressListener, and read by
     * isPortingConfirmationRequired and the porting retry; resetNumberSelection sets it back to
     * null.
     */
    ParcelablePortingInformation portingInformation;
    EditCreditCardView creditCardView;
    /**
     * Created once in onCreate before onRefresh, so the CREATE_ORDER_PLAN step gets this same
     * instance even when onRefresh runs again.
     */
    PlansSelectFragment plansFragment;
    java.util.List<ParcelableOffer> offers;

    /**
     * Main-thread Handler; onDestroy removes reconnectTimer from it, so no pending run outlives
     * the activity.
     */
    Handler uiHandler;
    Runnable reconnectTimer;

    boolean joiningAccount;
    boolean pendingRetry;
    boolean accountJoined;
    /**
     * When true, onBackPressed does nothing; taken from the preventBack extra in onCreate and
     * changed through setNavigationLocked.
     */
    boolean preventBack;
    boolean reconnectPending;
    boolean portingInfoChanged;

    /**
     * Written by both setCreatingAccount forms and completeAccountFlow, cleared by
     * clearCreatingAccount and read through isCreatingAccount.
     */
    private boolean creatingAccount;
    /**
     * Written only through setAccountJoinFlag and read only through hasAccountDetails.
     */
    private boolean accountJoinFlag;
    boolean startNotifications;
    private boolean joiningFromPaymentInfo;
    /**
     * Written only by setOobeState(JoinMode); the Context overload of the same name navigates
     * instead and leaves it alone.
     */
    private JoinMode oobeState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oobe_activity);
        // The views are looked up before onRefresh and any navigate call, because navigate writes
        // into contentContainer and the steps use the buttons.
        primaryButton = (Button) findViewById(IdRes.primary_button);
        secondaryButton = (Button) findViewById(IdRes.secondary_button);
        statusText = (TextView) findViewById(IdRes.status_text);
        contentContainer = (ViewGroup) findViewById(IdRes.content_container);
        headerLayout = findViewById(IdRes.header);
        titleText = (TextView) findViewById(IdRes.title_text);
        busyIndicator = findViewById(R.id.oobe_busy);
        // One listener pair is installed for the life of the activity; the steps change only
        // labels and visibility, never the listeners.
        primaryButton.setOnClickListener(new SubmitStepClickListener(this));
        secondaryButton.setOnClickListener(new CancelStepClickListener(this));

        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so its posts run on the UI thread.
        uiHandler = new Handler();
        reconnectTimer = new ReconnectTimerTask(this);
        // The field's initial false is the default, so the extra changes it only when present.
        preventBack = getIntent().getBooleanExtra("preventBack", preventBack);
        // activeFlag is static on ItsOnActivity, so each OOBEActivity start sets it for every
        // reader in the process from its email_changed extra.
        ItsOnActivity.activeFlag = getIntent().getBooleanExtra("email_changed", false);
        // Must exist before onRefresh, which hands this instance to the CREATE_ORDER_PLAN step.
        plansFragment = new PlansSelectFragment();
        // Handlers are built before any navigate call, since navigate finds them in stateHandlers
        // and ignores steps it cannot find.
        onRefresh();

        // Branding must be in place before the first screen.
        if (customUI != null && !customUI.isAssetsLoaded()) {
            // onRefresh has already run, but this path returns before any step is shown; the
            // extraction screen is started with fromOOBE set and this activity finishes.
            Intent intent = new Intent(this, ExtractResourceActivity.class);
            intent.putExtra("fromOOBE", true);
            startActivity(intent);
            finish();
            return;
        }
        // The base onRefresh always registers the update-check step, so the init routing below
        // runs only when a subclass's onRefresh leaves it out.
        if (stateHandlers.get(OobeStep.PRE_OOBE_CHECK_FOR_MANDATORY_UPDATE) != null) {
            navigate(OobeStep.PRE_OOBE_CHECK_FOR_MANDATORY_UPDATE, null);
        } else {
            routeByInitStatus(false);
        }
    }

    /**
     * Builds the map of each step to its handler.
     */
    protected void onRefresh() {
        // A new EnumMap replaces the old one, so the handlers of an earlier call are dropped
        // rather than reused.
        stateHandlers = new EnumMap<OobeStep, OobeStepHandler>(OobeStep.class);
        stateHandlers.put(OobeStep.PRE_OOBE_CHECK_FOR_MANDATORY_UPDATE,
                new PreOOBECheckForMandatoryUpdateStateHandler(this, this));
        stateHandlers.put(OobeStep.INITIALIZE, new InitializeStep(this, this));
        stateHandlers.put(OobeStep.EULA, new EulaStep(this, this));
        stateHandlers.put(OobeStep.ACCOUNT_LINK, new AccountChoiceStep(this, this));
        // Fragment steps wrap a fragment made fresh on every onRefresh, except CREATE_ORDER_PLAN,
        // which reuses plansFragment.
        stateHandlers.put(OobeStep.CREATE_NEW, new FragmentStep(this, new CreateAccountFragment()));
        stateHandlers.put(OobeStep.CREATE_ACCOUNT_INFO, new FragmentStep(this, new EditAccountInformationFragment()));
        stateHandlers.put(OobeStep.CREATE_SECURITY_QUESTION, new FragmentStep(this, new SecurityQuestionFragment()));
        stateHandlers.put(OobeStep.CREATE_ORDER_PLAN, new FragmentStep(this, plansFragment));
        stateHandlers.put(OobeStep.CREATE_BILLING_INFO, new FragmentStep(this, new AddCreditCardFragment()));
        stateHandlers.put(OobeStep.ACCOUNT_CREATE, new AccountCreateStep(this, this));
        stateHandlers.put(OobeStep.ACCOUNT_JOIN, new AccountJoinPage(this, this));
        stateHandlers.put(OobeStep.ACCOUNT_JOIN_WAIT, new AccountJoinStep(this, this));
        stateHandlers.put(OobeStep.ACCOUNT_JOIN_ERROR, new TextOnlyStep(this, this));
        stateHandlers.put(OobeStep.ACCOUNT_JOIN_SUCCESS, new NicknamePage(this, this));
        stateHandlers.put(OobeStep.UPDATE_NICKNAME, new UpdateNicknameStep(this, this));
        stateHandlers.put(OobeStep.UPDATE_PERMISSIONS, new UpdateRoleStep(this, this));
        stateHandlers.put(OobeStep.ACCOUNT_JOIN_TRANSFER, new TransferChoicePage(this, this));
        stateHandlers.put(OobeStep.ACCOUNT_JOIN_NEW_NUMBER, new ActivateInZipPage(this, this));
        stateHandlers.put(OobeStep.NUMBER_PORTING_YESNO, new PortingYesNoStep(this, this));
        // NUMBER_PORTING is handled by NumberPortingStep2 and NUMBER_PORTING_CONFIRMATION by
        // NumberPortingStep, so a class name does not tell its step.
        stateHandlers.put(OobeStep.NUMBER_PORTING, new NumberPortingStep2(this, this));
        stateHandlers.put(OobeStep.NUMBER_PORTING_CONFIRMATION, new NumberPortingStep(this, this));
        stateHandlers.put(OobeStep.NUMBER_PORTING_RESULT, new PortingResultStep(this, this));
        stateHandlers.put(OobeStep.NUMBER_PORTING_PENDING, new PortingInfoStep(this, this));
        stateHandlers.put(OobeStep.TUTORIAL, new TutorialStep(this, this));
        stateHandlers.put(OobeStep.ACTIVATION, new ActivationStep(this, this));
        stateHandlers.put(OobeStep.ACTIVATION_RESULT, new ActivationResultStep2(this, this));
        stateHandlers.put(OobeStep.ADD_PAYMENT_METHOD, new AddPaymentMethodStep(this, this));
        stateHandlers.put(OobeStep.ADD_PAYMENT_METHOD_BML_WARNING, new AddPaymentBmlWarningStep(this, this));
        stateHandlers.put(OobeStep.ADD_PAYMENT_METHOD_BML, new PaymentMethodStep(this, this));
        stateHandlers.put(OobeStep.TOP_UP, new TopUpStep(this, this));
        stateHandlers.put(OobeStep.PURCHASE_PLAN, new PlanSelectionStep(this, this));
        stateHandlers.put(OobeStep.CONFIRM_PURCHASE, new ConfirmPurchaseStep(this, this));
        stateHandlers.put(OobeStep.COMPLETE, new CompleteStep(this, this));
    }

    // --- OobeHost

    @Override
    public void showTitle(int titleResId) {
        titleText.setText(titleResId);
    }

    /**
     * Leaves the current step (its hideKeyboard unregisters what it registered), shows the view of
     * the next one and then its screen.
     */
    @Override
    public void navigate(OobeStep step, Object args) {
        OobeStepHandler handler = stateHandlers.get(step);
        // An unregistered step only logs a warning; the current view, currentState and currentStep
        // stay as they were.
        if (handler == null) {
            log.warn("No screen for step " + step);
            return;
        }
        if (currentState != null) {
            // The old step gets hideKeyboard before its view is removed from the container.
            currentState.hideKeyboard();
        }
        View view = handler.getView2();
        // The container is emptied even when the new handler has no view, so a view-less step
        // shows an empty content area.
        contentContainer.removeAllViews();
        if (view != null) {
            // A view that still has another parent is detached first, because addView throws
            // IllegalStateException for a child that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentContainer.addView(view);
        }
        // currentState and currentStep change after the view swap but before showScreen, so
        // showScreen already runs as the current step.
        currentState = handler;
        currentStep = step;
        log.debug("navigate " + step);
        handler.showScreen(args);
    }

    /**
     * Sets both buttons visible or not, with the given labels (-1 keeps a label). While visible the
     * busy indicator shows, as the label tells what is in progress.
     */
    @Override
    public void setButtonsVisible(boolean primaryVisible, int primaryResId, int secondaryResId) {
        // For example setButtonsVisible(true, R, -1) relabels only the primary button.
        if (primaryResId != -1) {
            primaryButton.setText(primaryResId);
        }
        if (secondaryResId != -1) {
            secondaryButton.setText(secondaryResId);
        }
        showWait(primaryVisible);
    }

    @Override
    public Button getPrimaryButton() {
        return primaryButton;
    }

    @Override
    public Button getSecondaryButton() {
        return secondaryButton;
    }

    // --- ActivityHost

    @Override
    public Context getContext() {
        // The activity itself is the Context handed to the steps.
        return this;
    }

    @Override
    public ToggleCallback getToggleCallback() {
        // This host supplies no toggle callback; callers get null.
        return null;
    }

    // --- routing

    /**
     * Goes to initialisation, which picks the first real screen from the init status; a step
     * saved by setPostInitStep is resumed once initialisation is done.
     */
    protected void routeByInitStatus(boolean isActivated) {
        // The INITIALIZE step receives the saved post-init step as its argument, or null when none
        // is saved.
        navigate(OobeStep.INITIALIZE, getPostInitStep());
    }

    /**
     * False in the forced (reconnect) mode: no update check, no way back from the EULA, and the
     * account choice hands over to OOBEActivity2.
     */
    boolean isSkipAllowed() {
        // The force2Reconnect extra defaults to false, so a normal start allows skipping.
        return !getIntent().getBooleanExtra("force2Reconnect", false);
    }

    void startInitializer() {
        // The static update-check flag is cleared before routing, so it reads false from this
        // point on.
        setUpdateCheckInProgress(false);
        routeByInitStatus(false);
    }

    static void setUpdateCheckInProgress(boolean inProgress) {
        updateCheckInProgress = inProgress;
    }

    /**
     * Saves the step setup continues with after a restart; null clears it (setup finished).
     */
    void setPostInitStep(OobeStep step) {
        // The key holds the enum constant's name, and commit writes synchronously, so the value is
        // stored by the time the call returns.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (step == null) {
            editor.remove("post_initialization_step_pref_key");
        } else {
            editor.putString("post_initialization_step_pref_key", step.name());
        }
        editor.commit();
    }

    private OobeStep getPostInitStep() {
        String name = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("post_initialization_step_pref_key", null);
        // A stored name that matches no OobeStep constant makes valueOf throw
        // IllegalArgumentException.
        return name == null ? null : OobeStep.valueOf(name);
    }

    OobeStep getSelectedTag() {
        // null before the first navigate.
        return currentStep;
    }

    void startMainDashboard() {
        Intent intent = new Intent(this, MainDashboardActivity.class);
        // CLEAR_TOP with NEW_TASK removes the activities above an existing dashboard instance;
        // finish then removes this activity as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    void showDashboard() {
        goToDashboard();
    }

    void showCompleteScreen(Context context) {
        // The container stays visible while both buttons become INVISIBLE, so they keep their
        // layout space and the screen does not shift.
        contentContainer.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.INVISIBLE);
        primaryButton.setVisibility(View.INVISIBLE);
    }

    void exitOobe(Context context) {
        // Setup is disabled for the given context first, then the home screen is shown and this
        // activity finishes.
        UiHelper.disableOobe(context);
        goHome();
        finish();
    }

    /**
     * Back from the nickname: setup starts over from initialisation.
     */
    void initCleanState(Context context) {
        // The join and creation flags are reset before navigating, so INITIALIZE starts without
        // the old account state; it gets null, not the saved post-init step.
        clearAccountState(this);
        clearCreatingAccount();
        joiningAccount = false;
        navigate(OobeStep.INITIALIZE, null);
    }

    void resetNumberSelection() {
        // Clears both the stored number and the in-memory porting data, so
        // isPortingConfirmationRequired reads true afterwards.
        MdnHelper.clearStoredMdn(this);
        portingInformation = null;
    }

    // --- EULA and activation

    void saveEulaSettings() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // EULA_ACCEPTED is only ever set to true; nothing in this class removes it.
        editor.putBoolean("EULA_ACCEPTED", true);
        editor.commit();
    }

    void abortActivation() {
        // Aborting activation leaves setup the same way the retry dialog's exit button does.
        exitOobe(this);
    }

    void popActivationCode() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Removes the activation_code preference; commit writes synchronously.
        editor.remove("activation_code");
        editor.commit();
    }

    void setRemoveActivationView() {
        // Only the content is removed; currentState and currentStep keep pointing at the step that
        // was shown.
        contentContainer.removeAllViews();
    }

    // --- account flags

    void logAccountStatus() {
        ParcelableAccountInformation info = serviceManager.getAccountInformation();
        // Debug logging only; missing account information logs the status as null.
        log.debug("account status " + (info == null ? null : info.getStatus()));
    }

    void setCreatingAccount(boolean creating) {
        // The same field is written by the static setCreatingAccount and by completeAccountFlow.
        creatingAccount = creating;
    }

    void clearCreatingAccount() {
        creatingAccount = false;
    }

    void setJoingingAccount(boolean joining) {
        joiningAccount = joining;
    }

    void setJoingingAccountFromPaymentInfo(boolean joining) {
        joiningFromPaymentInfo = joining;
    }

    void setStartNotifications(boolean start) {
        startNotifications = start;
    }

    boolean isFinalProceedWithoutShortCode() {
        return false;
    }

    void setOobeState(JoinMode mode) {
        oobeState = mode;
    }

    /**
     * Back out of the plans wizard: the account choice again.
     */
    void setOobeState(Context context) {
        // Despite sharing its name with setOobeState(JoinMode), this overload leaves oobeState
        // unchanged and navigates back to the account choice.
        navigate(OobeStep.ACCOUNT_LINK, null);
    }

    // --- UI

    void applyStatusStyle() {
        // Only visibility changes; the text is left as it is.
        statusText.setVisibility(View.VISIBLE);
    }

    void showWait(boolean wait) {
        // GONE takes the indicator out of the layout rather than leaving an empty space.
        busyIndicator.setVisibility(wait ? View.VISIBLE : View.GONE);
    }

    void showProgressDialog() {
        showWait(false);
    }

    /**
     * Setup is not finished: retry the current step, or leave.
     */
    void showRetryDialog(Context context) {
        // The context becomes the dialog's parent window; Retry goes through RetryStepListener to
        // showCurrentStepAgain, and Exit runs exitOobe on the enclosing activity.
        new AlertDialog.Builder(context).setTitle(R.string.oobe_retry_title)
                .setMessage(R.string.oobe_retry_message)
                .setPositiveButton(StringRes.retryLabel, new RetryStepListener(this))
                .setNegativeButton(R.string.oobe_exit_button, new ExitListener()).show();
    }

    AlertDialog createMessageDialog(String message) {
        // The dialog is created but not shown; the caller shows it.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(StringRes.button_ok, new MessageDialogOkListener(this)).create();
        // This listener runs on every dismissal, whether by OK, back or a tap outside the dialog.
        dialog.setOnDismissListener(new PortingInputResetListener(this));
        return dialog;
    }

    AlertDialog createAddressDialog(String message, ParcelableAddress corrected) {
        // OK hands the corrected address to CorrectedAddressListener, Cancel goes to
        // AddressCancelListener; the dialog is returned unshown.
        return new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(StringRes.button_ok, new CorrectedAddressListener(this, corrected))
                .setNegativeButton(StringRes.button_cancel, new AddressCancelListener(this)).create();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog;
        switch (id) {
        // Dialog 1 confirms the port: only OK reaches StartPortListener, and Cancel only closes.
        case 1:
            builder.setTitle(StringRes.porting_info_title).setMessage(R.string.oobe_confirm_port_message)
                    .setPositiveButton(StringRes.button_ok, new StartPortListener(this))
                    .setNegativeButton(StringRes.button_cancel, new ConfirmPortCancelListener(this));
            return builder.create();
        // Dialog 2: OK only dismisses, but every dismissal runs PortingCancelDismissListener,
        // which moves on to the tutorial or finishes the activity.
        case 2:
            builder.setTitle(StringRes.porting_cancel_title).setMessage(StringRes.porting_cancel_message)
                    .setPositiveButton(StringRes.button_ok, new PortingCancelOkListener(this));
            dialog = builder.create();
            dialog.setOnDismissListener(new PortingCancelDismissListener(this));
            return dialog;
        // Dialog 4: Retry verifies the porting address again with the current portingInformation;
        // Cancel only closes.
        case 4:
            builder.setTitle(StringRes.port_errors_title).setMessage(R.string.oobe_port_retry_message)
                    .setPositiveButton(StringRes.retryLabel, new VerifyPortingRetryListener(this))
                    .setNegativeButton(StringRes.button_cancel, new PortRetryCancelListener(this));
            return builder.create();
        // Dialog 5: its dismiss listener is empty, so closing it has no further effect.
        case 5:
            builder.setTitle(StringRes.portingInfoMissingTitle).setMessage(StringRes.portingInfoMissingMessage)
                    .setPositiveButton(StringRes.button_ok, new DismissDialogListener(this));
            dialog = builder.create();
            dialog.setOnDismissListener(new PortingInfoMissingDismissListener(this));
            return dialog;
        // Dialogs 6 and 7 each have a single OK whose listener does nothing beyond closing.
        case 6:
            builder.setMessage(R.string.oobe_invalid_pin_message)
                    .setPositiveButton(StringRes.button_ok, new InvalidPinOkListener(this));
            return builder.create();
        case 7:
            builder.setMessage(R.string.oobe_join_empty_message)
                    .setPositiveButton(StringRes.button_ok, new JoinEmptyOkListener(this));
            return builder.create();
        // Dialogs 8, 9, 13 and 14 all share DismissDialogListener, so their OK only closes them.
        case 8:
            builder.setMessage(StringRes.email_required)
                    .setPositiveButton(StringRes.button_ok, new DismissDialogListener(this));
            return builder.create();
        case 9:
            builder.setTitle(StringRes.invalid_email_title).setMessage(StringRes.invalid_email_message)
                    .setPositiveButton(StringRes.button_ok, new DismissDialogListener(this));
            return builder.create();
        // Dialog 10: OK goes back to ACCOUNT_LINK through NavigateToStepListener; Cancel only
        // closes.
        case 10:
            builder.setMessage(R.string.oobe_no_account_message)
                    .setPositiveButton(StringRes.button_ok, new NavigateToStepListener(this, OobeStep.ACCOUNT_LINK, null))
                    .setNegativeButton(StringRes.button_cancel, new NoAccountCancelListener(this));
            return builder.create();
        case 13:
            builder.setMessage(StringRes.join_error_message)
                    .setPositiveButton(StringRes.button_ok, new DismissDialogListener(this));
            return builder.create();
        case 14:
            builder.setTitle(StringRes.account_exists_title).setMessage(StringRes.account_exists_message)
                    .setPositiveButton(StringRes.button_ok, new DismissDialogListener(this));
            return builder.create();
        // Dialog 15: Settings opens the airplane-mode settings and replays the current step; the
        // negative button replays the step without opening settings.
        case 15:
            builder.setTitle(StringRes.airplane_mode_title).setMessage(StringRes.airplane_mode_message)
                    .setPositiveButton(StringRes.settings, new AirplaneSettingsListener(this))
                    .setNegativeButton(StringRes.retryLabel, new RetryStepListener(this));
            return builder.create();
        // Dialog 16: Retry replays the step, while Cancel first cancels the pending service
        // request and then replays it, so both end on the same screen.
        case 16:
            builder.setTitle(StringRes.wireless_settings_title).setMessage(StringRes.wireless_settings_message)
                    .setPositiveButton(StringRes.retryLabel, new WirelessRetryListener(this))
                    .setNegativeButton(StringRes.button_cancel, new CancelRequestListener(this));
            return builder.create();
        // Ids 3, 11, 12 and any others with no case here go to the superclass.
        default:
            return super.onCreateDialog(id);
        }
    }

    /**
     * The back key cancels the current step, unless back is prevented.
     */
    @Override
    public void onBackPressed() {
        // With back locked or no current step, Back does nothing; super.onBackPressed is never
        // called, so Back alone never finishes this activity.
        if (!preventBack && currentState != null) {
            currentState.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // The current step gets the same leave call it would get from navigate.
        if (currentState != null) {
            currentState.hideKeyboard();
        }
        // A pending reconnectTimer post is removed, so it cannot run after the activity is
        // destroyed.
        uiHandler.removeCallbacks(reconnectTimer);
        super.onDestroy();
    }

    // --- receivers; unregistering one that is not registered is ignored

    void safeRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
        // Registration itself is not guarded; only the unregistering side catches an error.
        registerReceiver(receiver, filter, permission, handler);
    }

    void safeUnregisterReceiver(BroadcastReceiver receiver) {
        // An IllegalArgumentException from unregisterReceiver is logged at debug level and not
        // rethrown, so unregistering twice is allowed.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            log.debug("receiver was not registered");
        }
    }

    /**
     * This and all the register and unregister variants below go to the same two methods, so they
     * all use the activity's global registerReceiver and behave alike.
     */
    void safeLocalBroadcastReceiverRegister(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
        safeRegisterReceiver(receiver, filter, permission, handler);
    }

    void safeLocalBroadcastReceiverUnregister(BroadcastReceiver receiver) {
        safeUnregisterReceiver(receiver);
    }

    void startReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
        safeRegisterReceiver(receiver, filter, permission, handler);
    }

    void stopReceiver(BroadcastReceiver receiver) {
        safeUnregisterReceiver(receiver);
    }

    void registerReceiverAndLaunchActivateIntent(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
        safeRegisterReceiver(receiver, filter, permission, handler);
    }

    void deRegisterReceiver(BroadcastReceiver receiver) {
        safeUnregisterReceiver(receiver);
    }

    /**
     * The static forms take the activity explicitly, for callers that hold only a reference to it.
     */
    static void registerReceiver(OOBEActivity activity, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
        activity.safeRegisterReceiver(receiver, filter, permission, handler);
    }

    static void unregisterReceiver(OOBEActivity activity, BroadcastReceiver receiver) {
        activity.safeUnregisterReceiver(receiver);
    }

    static void registerOobeReceiver(OOBEActivity activity, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
        activity.safeRegisterReceiver(receiver, filter, permission, handler);
    }

    static void unregisterOobeReceiver(OOBEActivity activity, BroadcastReceiver receiver) {
        activity.safeUnregisterReceiver(receiver);
    }

    // --- bridges used by the steps

    static void hideBackButton(OOBEActivity activity) {
        // INVISIBLE keeps the button's space, so the layout does not shift.
        activity.secondaryButton.setVisibility(View.INVISIBLE);
    }

    static void acceptEula(OOBEActivity activity) {
        activity.serviceManager.acceptEula();
    }

    /**
     * Setup is done: nothing to resume, notifications back on.
     */
    static void finishSetup(OOBEActivity activity) {
        // The resume key is removed before notifications are switched back on.
        activity.setPostInitStep(null);
        activity.serviceManager.setNotificationsEnabled(true);
    }

    /**
     * True when started after an initialisation time-out.
     */
    static boolean shouldShowMessage(OOBEActivity activity) {
        // The extra defaults to false when absent.
        return activity.getIntent().getBooleanExtra("show_timedout_popup", false);
    }

    static void cancelInitialization(OOBEActivity activity, Context context) {
        // Cancelling initialisation shows the retry dialog with the given context as its parent.
        activity.showRetryDialog(context);
    }

    static boolean isCreatingAccount(OOBEActivity activity) {
        return activity.creatingAccount;
    }

    static void setCreatingAccount(OOBEActivity activity, boolean creating) {
        activity.creatingAccount = creating;
    }

    static void clearAccountState(OOBEActivity activity) {
        // Only accountJoined and pendingRetry are reset; joiningAccount and creatingAccount are
        // left to the caller, as initCleanState does.
        activity.accountJoined = false;
        activity.pendingRetry = false;
    }

    static void setAccountJoinFlag(OOBEActivity activity, boolean joining) {
        activity.accountJoinFlag = joining;
    }

    /**
     * True when the user joined an existing account, whose setup goes on with the nickname.
     */
    static boolean hasAccountDetails(OOBEActivity activity) {
        // Nothing in this class writes the flag except setAccountJoinFlag.
        return activity.accountJoinFlag;
    }

    /**
     * The new account exists: setup goes on from initialisation.
     */
    static void completeAccountFlow(OOBEActivity activity, Context context) {
        // The flag is set before navigate, so INITIALIZE's showScreen can already read
        // creatingAccount as true.
        activity.setCreatingAccount(true);
        activity.navigate(OobeStep.INITIALIZE, null);
    }

    static void setNavigationLocked(OOBEActivity activity, boolean locked) {
        // While locked, onBackPressed is a no-op until the lock is set to false again.
        activity.preventBack = locked;
    }

    static void clearStatusMessage(OOBEActivity activity) {
        // Empties the text but leaves the view's visibility; setStatusVisible controls that.
        activity.statusText.setText("");
    }

    static void setStatusVisible(OOBEActivity activity, boolean visible) {
        activity.statusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    static boolean isPinInvalid(OOBEActivity activity, String pin) {
        // Null or empty pins pass; only a non-empty pin with a non-digit is invalid, so "12a4" is
        // invalid and "1234" is not.
        return !TextUtils.isEmpty(pin) && !TextUtils.isDigitsOnly(pin);
    }

    /**
     * True while the porting information lacks what the port needs, so the user must complete it.
     */
    static boolean isPortingConfirmationRequired(OOBEActivity activity) {
        ParcelablePortingInformation info = activity.portingInformation;
        // Phone number, account number and zip must all be non-empty; a null portingInformation or
        // any one empty part gives true.
        return info == null || TextUtils.isEmpty(info.getPhoneNumber())
                || TextUtils.isEmpty(info.getAccountNumber()) || TextUtils.isEmpty(info.getZip());
    }

    static void setPaymentRequired(OOBEActivity activity, boolean required) {
        activity.setPaymentRequired(required);
    }

    /**
     * Control app, end of the join: confirm, then the tutorial.
     */
    static void showConfirmDialog(OOBEActivity activity, Context context) {
        new AlertDialog.Builder(context).setTitle(StringRes.join_complete_title)
                .setMessage(StringRes.join_complete_message)
                .setPositiveButton(StringRes.button_ok, new JoinCompleteListener(activity)).show();
    }

    /** The porting information changed (entered in the form, or a corrected address accepted): it is sent before the port starts. */
    static void setPortingInfoChanged(OOBEActivity activity, boolean changed) {
        activity.portingInfoChanged = changed;
    }

    /** Opens the airplane-mode settings. */
    static void openAirplaneModeSettings(OOBEActivity activity) {
        // The settings screen opens on top; this activity stays in the back stack.
        activity.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    /** Shows the current step again. */
    static void showCurrentStepAgain(OOBEActivity activity) {
        // The step is replayed with null args, so a step first shown with arguments loses them on
        // a replay; with no current step nothing happens.
        if (activity.currentStep != null) {
            activity.navigate(activity.currentStep, null);
        }
    }

    /**
     * Leaves setup from the retry dialog.
     */
    private final class ExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // As an inner class it calls exitOobe on the enclosing activity instead of a stored
            // field.
            exitOobe(OOBEActivity.this);
        }
    }

    /**
     * Cancel of dialog 10; only its OK goes back to ACCOUNT_LINK.
     */
    static class NoAccountCancelListener implements DialogInterface.OnClickListener {

        NoAccountCancelListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Empty handler: clicking this button runs no further code.
         */
        public void onClick(DialogInterface dialoginterface, int i) {}

        final OOBEActivity activity;
    }

    /**
     * Cancel of dialog 1; only its OK reaches StartPortListener.
     */
    static class ConfirmPortCancelListener implements DialogInterface.OnClickListener {

        ConfirmPortCancelListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Empty handler: clicking this button runs no further code.
         */
        public void onClick(DialogInterface dialoginterface, int i) {}

        final OOBEActivity activity;
    }

    /**
     * OK of dialog 2; its dismiss call fires the PortingCancelDismissListener set in
     * onCreateDialog, so OK still leads on to the tutorial or to finish.
     */
    static class PortingCancelOkListener implements DialogInterface.OnClickListener {

        PortingCancelOkListener(OOBEActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialoginterface, int i) {
            // Only closes the dialog; no state or navigation changes.
            dialoginterface.dismiss();
        }

        final OOBEActivity activity;
    }

    /**
     * Runs on every dismissal of dialog 2, whether by OK, back or a tap outside it.
     */
    static class PortingCancelDismissListener implements DialogInterface.OnDismissListener {

        PortingCancelDismissListener(OOBEActivity activity) {
            this.activity = activity;
        }

        public void onDismiss(DialogInterface dialoginterface) {
            // Goes to TUTORIAL only if a handler is registered for it; otherwise finishes the
            // activity.
            if (activity.stateHandlers.get(OobeStep.TUTORIAL) != null)
                activity.navigate(OobeStep.TUTORIAL, null);
            else
                activity.finish();
        }

        final OOBEActivity activity;
    }

    /**
     * Closes the dialog for any button; the which value is not consulted.
     */
    static final class MessageDialogOkListener implements DialogInterface.OnClickListener {

        final OOBEActivity activity;

        MessageDialogOkListener(OOBEActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Dismissing fires the PortingInputResetListener that createMessageDialog attached.
            dialog.dismiss();        
        }

    }

    static class VerifyPortingRetryListener implements DialogInterface.OnClickListener {

        VerifyPortingRetryListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Restores the buttons with the porting label, then verifies the stored porting information
         * again.
         */
        public void onClick(DialogInterface dialoginterface, int i) {
            activity.setButtonsVisible(true, StringRes.portingButtonLabel, -1);
            // Sends portingInformation as it stands now, including any edits made since the first
            // attempt.
            activity.serviceManager.verifyPortingAddress(activity.portingInformation);
        }

        final OOBEActivity activity;
    }

    /**
     * Cancel of dialog 4; the porting address is not verified again.
     */
    static class PortRetryCancelListener implements DialogInterface.OnClickListener {

        PortRetryCancelListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Empty handler: clicking this button runs no further code.
         */
        public void onClick(DialogInterface dialoginterface, int i) {}

        final OOBEActivity activity;
    }

    static class CancelStepClickListener implements View.OnClickListener {

        CancelStepClickListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Cancels whichever step is current at click time, not the one current when the listener was
         * made.
         */
        public void onClick(View view) {
            // Requires navigate to have run first; currentState is not checked for null here.
            activity.currentState.cancel();
        }

        final OOBEActivity activity;
    }

    /**
     * Shared by dialogs 5, 8, 9, 13 and 14.
     */
    static class DismissDialogListener implements DialogInterface.OnClickListener {

        DismissDialogListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Only closes the dialog; no state or navigation changes.
         */
        public void onClick(DialogInterface dialoginterface, int i) {
            dialoginterface.dismiss();
        }

        final OOBEActivity activity;
    }

    /**
     * Attached only to dialog 5.
     */
    static class PortingInfoMissingDismissListener implements DialogInterface.OnDismissListener {

        PortingInfoMissingDismissListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Dismissing the dialog runs no follow-up action through this listener.
         */
        public void onDismiss(DialogInterface dialoginterface) {}

        final OOBEActivity activity;
    }

    /**
     * Cancel of createAddressDialog; portingInformation keeps the address it had before the
     * dialog.
     */
    static class AddressCancelListener implements DialogInterface.OnClickListener {

        AddressCancelListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Empty handler: clicking this button runs no further code.
         */
        public void onClick(DialogInterface dialoginterface, int i) {}

        final OOBEActivity activity;
    }

    /**
     * Positive button of dialog 15.
     */
    static class AirplaneSettingsListener implements DialogInterface.OnClickListener {
        AirplaneSettingsListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs openAirplaneModeSettings before showCurrentStepAgain; the other handlers run only
         * showCurrentStepAgain.
         */
        public void onClick(DialogInterface dialoginterface, int i) {
            OOBEActivity.openAirplaneModeSettings(activity);
            OOBEActivity.showCurrentStepAgain(activity);
        }

        final OOBEActivity activity;
    }

    /**
     * Shared by the retry dialog and the negative button of dialog 15.
     */
    static class RetryStepListener implements DialogInterface.OnClickListener {
        RetryStepListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs showCurrentStepAgain alone, without cancelling any pending service request.
         */
        public void onClick(DialogInterface dialoginterface, int i) {
            OOBEActivity.showCurrentStepAgain(activity);
        }

        final OOBEActivity activity;
    }

    /**
     * Negative button of dialog 16.
     */
    static class CancelRequestListener implements DialogInterface.OnClickListener {
        CancelRequestListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Cancels the pending service request first, then runs showCurrentStepAgain.
         */
        public void onClick(DialogInterface dialoginterface, int i) {
            // The request is cancelled before the replay, so the replayed step does not share the
            // old pending request.
            activity.serviceManager.cancelPendingRequest();
            OOBEActivity.showCurrentStepAgain(activity);
        }

        final OOBEActivity activity;
    }

    /**
     * OK of dialog 6.
     */
    static class InvalidPinOkListener implements DialogInterface.OnClickListener
    {

        InvalidPinOkListener(OOBEActivity oobeactivity)
        {
            activity = oobeactivity;
        }

        /**
         * Empty handler: clicking this button runs no further code.
         */
        public void onClick(DialogInterface dialoginterface, int i)
        {
        }

        final OOBEActivity activity;
    }

    /**
     * Positive button of dialog 16.
     */
    static class WirelessRetryListener implements DialogInterface.OnClickListener {
        WirelessRetryListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs showCurrentStepAgain alone, without cancelling any pending service request.
         */
        public void onClick(DialogInterface dialoginterface, int i) {
            OOBEActivity.showCurrentStepAgain(activity);
        }

        final OOBEActivity activity;
    }

    /**
     * OK of dialog 7.
     */
    static class JoinEmptyOkListener implements DialogInterface.OnClickListener {
        JoinEmptyOkListener(OOBEActivity activity) {
            this.activity = activity;
        }

        /**
         * Empty handler: clicking this button runs no further code.
         */
        public void onClick(DialogInterface dialoginterface, int i) {}

        final OOBEActivity activity;
    }

    /**
     * Used only by showConfirmDialog.
     */
    static class JoinCompleteListener implements DialogInterface.OnClickListener    
    {
        JoinCompleteListener(OOBEActivity oobeactivity)
        {
            activity = oobeactivity;
        } 

        /**
         * Goes to TUTORIAL without checking that a handler is registered for it.
         */
        public void onClick(DialogInterface dialoginterface, int i)
        {
            // If TUTORIAL has no handler, navigate only logs a warning and the screen stays as it
            // is.
            activity.navigate(OobeStep.TUTORIAL, null); 
        }

        final OOBEActivity activity;    
    }
}
