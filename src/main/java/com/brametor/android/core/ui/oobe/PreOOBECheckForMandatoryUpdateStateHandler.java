/*
 * showScreen needs getView2 to have created contentView first; when skipping is allowed it
 * registers a progress receiver and an init-status receiver on the activity and, from the current
 * init status, starts the updater with the timer, the timer alone, or the error screen. Progress
 * broadcasts and failed init states end in setStatus, which stores the update status and
 * rearranges the spinner, progress bar, status text and the activity's two buttons. submit reads
 * that stored status to choose what the primary button does, and NO_UPDATE_AVAILABLE calls submit
 * itself to move on. hideKeyboard unregisters both receivers when the screen is left.
 */
package com.brametor.android.core.ui.oobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.api.ServiceConstants.InitializationStatus;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ViewIds;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;
import com.brametor.android.core.util.UpdateStatus;
import com.brametor.android.core.util.UpdateStep;

/**
 * Pre-OOBE screen that waits for the initializer and runs the mandatory update check. It is driven
 * by init-status broadcasts, update progress broadcasts and a 20 second timeout.
 */
public final class PreOOBECheckForMandatoryUpdateStateHandler implements OobeStepHandler {
    /**
     * Owning activity; this handler reads and writes its buttons, status text, service connector
     * and reconnectPending flag, and registers receivers through it.
     */
    final OOBEActivity activity;
    final boolean forced;
    /**
     * Created lazily by getView2 and searched by showScreen for the spinner, progress bar and
     * status text, so getView2 must run first.
     */
    ThemedInfoView contentView;
    /**
     * Assigned last in the constructor; the timer's onFinish uses the constructor parameter of the
     * same name, not this field.
     */
    Context context;
    /**
     * These three views are null until showScreen looks them up, so setStatus and the timer
     * callbacks depend on showScreen having run.
     */
    ProgressBar spinner;
    ProgressBar progressBar;
    TextView statusText;
    /**
     * One timer is reused: every check or retry calls start, and the update prompt and error
     * states call cancel.
     */
    final CountDownTimer timeoutTimer;
    /**
     * Serializes init-status broadcasts only; setStatus locks on the handler itself, not on this
     * object.
     */
    Object lock;
    
    // the status of the download
    UpdateStatus status;
    
    // the state of the initializer
    InitializationStatus initStatus;
    
    /**
     * Builds the timer and both receivers but registers nothing; registration and the first timer
     * start happen in showScreen.
     */
    public PreOOBECheckForMandatoryUpdateStateHandler(final OOBEActivity activity, final Context context) {
        this.activity = activity;
        forced = false;
        
        // 20 s timeout that ticks every 500 ms, with the spinner showing the elapsed share.
        // Example: 5000 ms left gives 100*(20000-5000)/20000 = 75.
        timeoutTimer = new CountDownTimer(20000, 500) {

            // Runs while the timer counts down and writes into spinner, which showScreen assigns
            // before it starts the timer.
            @Override
            public final void onTick(long millisUntilFinished) {
                // The division is done in double and then truncated, so a tick with 20000 ms left
                // gives 0 and one with 1 ms left gives 99.
                final int progress = (int) (100*(20000-millisUntilFinished)/20000d);
                spinner.setProgress(progress);
            }

            @Override
            public final void onFinish() {
                // On expiry the spinner turns indeterminate. Without a network it offers wireless
                // settings unless airplane mode is on, then reruns showScreen. Any exception is
                // swallowed so the timer cannot crash the screen.
                try {
                    spinner.setProgress(100);
                    spinner.setIndeterminate(true);
                    // With a network available, expiry only leaves the spinner indeterminate and
                    // the screen waits for further broadcasts.
                    if (!UiHelper.isNetworkAvailable(context)) {
                        if (!UiHelper.isAirplaneModeOn(context)) {
                            DialogHelper.openWirelessSettings(context);
                        }
                        
                        // Rerunning showScreen turns notifications off again and, on the
                        // skip-allowed path, registers the receivers again and may restart this
                        // timer.
                        showScreen(null);
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        };
        this.lock = new Object();
        // The intent itself is not read: each broadcast only triggers a fresh query of the
        // connector's initialization status.
        initStatusReceiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent) {
                synchronized (lock) {
                // Acts only once a service connector exists; it is fetched again before the status
                // is read.
                if (activity.serviceManager != null) {
                    activity.serviceManager = ItsOnServiceConnector.getInstance(activity.getApplicationContext());
    
                    // Kept in the field so a later ERROR in setStatus can choose the
                    // kernel-missing text.
                    initStatus = activity.serviceManager.getInitializationStatus();
                    // A null status leaves the screen as it is.
                    if (initStatus != null) {
                        switch (initStatus) {
                        case INIT_STARTED:
    
                            // While an error is shown, progress messages do not overwrite it.
                            if (status != UpdateStatus.ERROR) {
                                statusText.setText(StringRes.init_started);
                            }
                            
                            break;
    
                        case INIT_WAITING_FOR_NETWORK:
    
                            if (status != UpdateStatus.ERROR) {
                                statusText.setText(StringRes.initWaitingForNetwork);
                            }
                            
                            break;
    
                        case INIT_FETCHING_BOOTSTRAP:
    
                            if (status != UpdateStatus.ERROR) {
                                statusText.setText(StringRes.initFetchingBootstrap);
                            }
                           
                            break;
    
                        case INIT_INITIALIZING_SYSTEM:
    
                            if (status != UpdateStatus.ERROR) {
                                statusText.setText(StringRes.initInitializingSystem);
                            }
                            
                            break;
    
                        case INIT_ENROLLING_SERVICE:
    
                            if (status != UpdateStatus.ERROR) {
                                statusText.setText(StringRes.initEnrollingService);
                            }
                            
                            break;
    
                        // Initialization finished, so OOBE is left for the dashboard.
                        case INIT_INITIALIZATION_COMPLETE:
                            activity.goToDashboard();
                            // finish runs after the dashboard is opened, so back navigation does
                            // not return to this screen.
                            activity.finish();
                            
                            break;
    
                        // These states still need the mandatory update check, so the updater is
                        // started from here.
                        case INIT_NO_ACCOUNT:
                        case INIT_NO_PAYMENT_METHOD:
                        case INIT_NO_ACTIVATION_FEE:
                            // This path does not touch the timer; one started in showScreen keeps
                            // counting down while the check runs.
                            startUpdaterService(UpdateStep.CHECK_FOR_UPDATE_OOBE_MANDATORY);
                            
                            break;
    
                        case INIT_PLANS_LOAD_FAILED:
                        case INIT_BOOTSTRAP_FAILED:
                        case INIT_ENROLLMENT_FAILED:
                        case INIT_TIMEOUT:
                        case INIT_NETWORK_TIMEOUT:
                        case INIT_KERNEL_MISSING:
                        case INIT_TIME_MISSING:
                        case INIT_DEVINFO_MISSING:
                        case INIT_DEACTIVATED:
    
                            // The timer is cancelled first so its expiry cannot rework the error
                            // screen later.
                            timeoutTimer.cancel();
                            // The percent argument is not used by the ERROR branch.
                            setStatus(UpdateStatus.ERROR, 0);
                            break;
    
                        // Other states, such as INIT_LOADING_PLANS, change nothing in this
                        // receiver.
                        default:
                            break;
                        }
                    }
                }
                }
                }
            
            };
        // Holds a reference to this handler and forwards each progress broadcast to setStatus.
        progressReceiver = new ProgressReceiver(this);

        this.context = context;
        
    }

    /**
     * Creates the view once. showScreen looks up its children in contentView, so this must run
     * before showScreen.
     */
    @Override
    public View getView2() {
        // create view
        if (contentView == null) {
            contentView = new ThemedInfoView(context);
            
        }
        return contentView;
    }
    
    ProgressReceiver progressReceiver;
    BroadcastReceiver initStatusReceiver;
    @Override
    public void showScreen(Object data) {
        // Got to this screen, turn off RTN Notifications
        OOBEActivity.log.debug("Turn off notifications");
        activity.serviceManager = ItsOnServiceConnector.getInstance(activity.getApplicationContext());
        // Notifications are switched off on every showScreen call, including the rerun from the
        // timer's onFinish.
        activity.serviceManager.setNotificationsEnabled(false);
        // The two flags pick the start path below: both false means wait with the timer,
        // forceDownload means the error screen, startedUpdaterService means timer plus updater.
        boolean startedUpdaterService = false;
        boolean forceDownload = false;

        // Done on every call, so the fields always point into the current contentView.
        spinner = (ProgressBar) contentView.findViewById(ViewIds.update_spinner);
        progressBar = (ProgressBar) contentView.findViewById((ViewIds.update_progress));
        statusText = (TextView) contentView.findViewById(ViewIds.update_status);
        
        // Without skip permission the activity starts the initializer, and none of the update
        // check below runs.
        if (!activity.isSkipAllowed()) {
            activity.startInitializer();
        } else {
            // start progress receiver before service intent is published
            activity.startReceiver(progressReceiver, new IntentFilter("com.brametor.android.core.service.PROGRESS_INTENT"), ItsOnActivity.appType.getPermission(), null);
            
            // did initializer start already?
            if (activity.serviceManager == null) {
                activity.serviceManager = ItsOnServiceConnector.getInstance(activity.getApplicationContext());
            }
            // A null status matches no case and is handled like an in-progress state below.
            initStatus = activity.serviceManager.getInitializationStatus();
            if (initStatus != null) {
                switch (initStatus) {
                // Still initializing: the init broadcast will start the updater once the
                // initializer stops at an account state.
                case INIT_STARTED:
                case INIT_WAITING_FOR_NETWORK:
                case INIT_FETCHING_BOOTSTRAP:
                case INIT_INITIALIZING_SYSTEM:
                case INIT_ENROLLING_SERVICE:
                    break;
                    
                // The initializer is done or stopped at an account step, so this screen starts the
                // update check itself.
                case INIT_INITIALIZATION_COMPLETE:
                case INIT_NO_ACCOUNT:
                case INIT_NO_PAYMENT_METHOD:
                case INIT_NO_ACTIVATION_FEE:
                    // Makes this screen send the check request itself further down.
                    startedUpdaterService = true;
                    break;
    
                // Failure states go straight to the error screen, where Retry calls
                // retryActivation.
                case INIT_PLANS_LOAD_FAILED:
                case INIT_BOOTSTRAP_FAILED:
                case INIT_ENROLLMENT_FAILED:
                case INIT_TIMEOUT:
                case INIT_NETWORK_TIMEOUT:
                case INIT_KERNEL_MISSING:
                case INIT_TIME_MISSING:
                case INIT_DEVINFO_MISSING:
                case INIT_DEACTIVATED:
    
                    // go into the error state and retry
                    forceDownload = true;
                    // Selects the ERROR screen below instead of starting the timer.
                    break;
                // The update check still proceeds below, as for in-progress states.
                case INIT_LOADING_PLANS:
                    // We are waiting on something else so we want to show loading plans
                    activity.statusText.setVisibility(View.VISIBLE);
                    // Writes to the activity's own status text, not this screen's, and leaves both
                    // flags false, so the timer path below still runs.
                    activity.statusText.setText(StringRes.initLoadingPlans);
                    activity.applyStatusStyle();
                    break;
                default:
                    // something went wrong!
                    OOBEActivity.log.warn("UNKOWN STATE IN PRE-OOBE UPDATE CHECK: " + initStatus);
                    break;
                }
            }
        
        // start listening for init status changes, regardless of if init has already happened
        activity.startReceiver(initStatusReceiver, new IntentFilter("com.brametor.android.INIT_STATUS"), ItsOnActivity.appType.getPermission(), null);
            
            // now start download
            if (startedUpdaterService == false) {
                // A failed init shows Retry without starting the timeout.
                if (forceDownload) {
                    setStatus(UpdateStatus.ERROR, 0);
                } else {
                    // Example: INIT_FETCHING_BOOTSTRAP or a null status leaves both flags false,
                    // so the screen shows contacting, the timer starts, and the init receiver
                    // later sends the check when a no-account state arrives.
                    setStatus(UpdateStatus.CONTACTING_UPDATE_SERVER, 0);
                    spinner.setIndeterminate(false);
                    spinner.setProgress(0);
                    // Only the timer starts here; the updater request comes from the init
                    // receiver.
                    timeoutTimer.start();
                }
            } else {
                // if initializer already finished, we need to handle update check ourselves.
                setStatus(UpdateStatus.CONTACTING_UPDATE_SERVER, 0);
                // Same reset as in submit's retry: determinate spinner at 0 before the timer
                // starts.
                spinner.setIndeterminate(false);
                spinner.setProgress(0);
                timeoutTimer.start();
                // The timer starts before the service so the timeout covers the whole check.
                startUpdaterService(UpdateStep.CHECK_FOR_UPDATE_OOBE_MANDATORY);
            }
            
            // if the users in airplane mode, prompt to toggle
            if (UiHelper.isAirplaneModeOn(context)) {
                // The airplane mode prompt is shown whatever the init state.
                activity.showDialog(15);
            }
        }
        
    }
    /**
     * Explicit intent to the updater service, with the step passed by enum name. A null step sends
     * no action extra. A failed start is logged, not thrown.
     */
    private void startUpdaterService(UpdateStep step){
        try {
            Intent intent = new Intent();
            // Package and class are named, so the intent reaches that service without any action
            // or filter.
            intent.setClassName("com.brametor.android.itsonservice", "com.brametor.android.core.updater.ItsOnUpdaterService");
            if(step != null){
                intent.putExtra("com.brametor.android.core.service.UPDATE_ACTION_EXTRA", step.toString());
            }
            activity.startService(intent);
        } catch (Exception e) {
            // The caller gets no signal of the failure, so the screen stays as it was and only the
            // timer, if running, can move it on.
            OOBEActivity.log.error("Could not start updater service!", e);
        }
    }
    
    /**
     * The primary button's meaning follows status. For a mandatory update it downloads. After an
     * error it checks again and retries activation. Otherwise it leaves the screen.
     */
    @Override
    public void submit() {        
        // status holds the last value stored by setStatus; for an offered update the click sends
        // DOWNLOAD_ARTIFACTS and the screen changes only when progress broadcasts report
        // DOWNLOADING or a reboot status.
        if (status == UpdateStatus.UPGRADE_AVAILABLE_MANDATORY_OOBE) {
            // go download, after download, goes to upgrade
            startUpdaterService(UpdateStep.DOWNLOAD_ARTIFACTS);
        } else if (status == UpdateStatus.ERROR) {
            // try the check again
            setStatus(UpdateStatus.CONTACTING_UPDATE_SERVER, 0);
            // Retry restores the contacting state with a determinate spinner at 0 and restarts the
            // timeout, then asks the connector fetched in showScreen to retry activation; the init
            // receiver reports what follows.
            spinner.setIndeterminate(false);
            spinner.setProgress(0);
            timeoutTimer.start();

            // retry activation
            activity.serviceManager.retryActivation();
            
        } else {
            // hideKeyboard also unregisters both receivers, so no further broadcasts reach this
            // handler.
            hideKeyboard();
            activity.routeByInitStatus(false);
        }
        
    }

    @Override
    public void cancel() {
        // Also clears the activity-wide update-check flag.
        activity.showRetryDialog(context);
        // The flag lives on OOBEActivity as static state, so it is shared beyond this handler.
        OOBEActivity.setUpdateCheckInProgress(false);
    }

    @Override
    public void hideKeyboard() {
        if (contentView != null) {
            // Only a focused direct child of contentView provides a window token; with none, the
            // keyboard is left as it is.
            View view = contentView.getFocusedChild();
            InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null && view != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
                mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // kill the progress receiver
        try {
            activity.stopReceiver(progressReceiver);
            activity.stopReceiver(initStatusReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
        
        activity.contentContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * Affects UI based on the update status.
     */
    public synchronized void setStatus(UpdateStatus status, int percent) {
        // Stored before the switch so submit, called from the NO_UPDATE_AVAILABLE branch, sees the
        // new value; the ERROR branch may overwrite it again.
        this.status = status;

        switch (status) {
        // Example: a progress broadcast reporting no update stores it, then submit matches neither
        // of its first two branches, unregisters both receivers and routes onward.
        case NO_UPDATE_AVAILABLE:
            activity.reconnectPending = false;
            // move on to the next screen
            submit();
            break;
            
        case CONTACTING_UPDATE_SERVER:
            // Cleared at each new check, so the reconnect text appears only for an error after an
            // offered update.
            activity.reconnectPending = false;
            
            // show contacting update server
            activity.statusText.setText("");
            // Clears the activity-level status line that INIT_LOADING_PLANS in showScreen may have
            // filled.
            activity.statusText.setBackgroundColor(Color.parseColor("#ffffff"));
            
            spinner.setVisibility(View.VISIBLE);
            // The bar is also zeroed so it holds no leftover progress.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            statusText.setText(StringRes.contacting_update_server);
            statusText.setVisibility(View.VISIBLE);
            activity.secondaryButton.setVisibility(View.VISIBLE);
            activity.secondaryButton.setText("Later");
            activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            activity.secondaryButton.setEnabled(true);
            activity.primaryButton.setText(StringRes.update_download_button);
            // The primary button gets its download text now but stays hidden and disabled until an
            // update is offered.
            activity.primaryButton.setVisibility(View.GONE);
            activity.primaryButton.setEnabled(false);
            break;
            
        case DOWNLOADING:
            spinner.setVisibility(View.VISIBLE);
            spinner.setIndeterminate(false);
            // percent comes from the progress broadcast and is 0 when that extra is missing.
            spinner.setProgress(percent);
            progressBar.setVisibility(View.GONE);
            statusText.setText(StringRes.update_downloading);
            // INVISIBLE keeps the buttons' layout space while the user cannot act during the
            // download.
            activity.primaryButton.setVisibility(View.INVISIBLE);
            activity.secondaryButton.setVisibility(View.INVISIBLE);
            break;

        // Stopping the timer keeps its expiry from replacing the prompt. reconnectPending records
        // that an update was offered, which changes how a later ERROR is shown.
        case UPGRADE_AVAILABLE_MANDATORY_OOBE:
            
            timeoutTimer.cancel();
            progressBar.setProgress(0);
            activity.reconnectPending = true;
            spinner.setVisibility(View.GONE);
            statusText.setText(StringRes.update_available_prompt); // "prompt to update
            progressBar.setVisibility(View.GONE); // no progress bar in prompt mode

            activity.secondaryButton.setVisibility(View.VISIBLE); // now secondary is "later"
            activity.primaryButton.setVisibility(View.VISIBLE); // primary is now "download"
            // Enabled here because the contacting state left it disabled.
            activity.primaryButton.setEnabled(true);
            break;
            
        case READY_TO_REBOOT:
        // Both reboot statuses share one path and send the same REBOOT step.
        case READY_TO_REBOOT_RECOVERY:
            spinner.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            statusText.setText("Download completed, now rebooting...");
            activity.primaryButton.setVisibility(View.INVISIBLE);
            activity.secondaryButton.setVisibility(View.INVISIBLE);
            // The reboot is requested as soon as this status arrives, with no user action.
            startUpdaterService(UpdateStep.REBOOT);
            break;
            
        case ERROR:
            // Cancelled here as well because ERROR also arrives from progress broadcasts and from
            // showScreen, not only through the init receiver.
            timeoutTimer.cancel();
            spinner.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            activity.secondaryButton.setVisibility(View.VISIBLE);
            activity.secondaryButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            activity.secondaryButton.setText("Later");
            activity.primaryButton.setVisibility(View.VISIBLE);
            activity.primaryButton.setText(StringRes.retry_button);
            // Retry text is set in both sub-cases; submit then rechecks or downloads according to
            // the status left after this switch.
            activity.primaryButton.setEnabled(true);

            // After an offered update, an error keeps the status at
            // UPGRADE_AVAILABLE_MANDATORY_OOBE. Retry in submit then downloads again rather than
            // rechecking.
            if (activity.reconnectPending) {
                // an update was offered, indicate the error on the download screen.
                statusText.setText( StringRes.update_reconnect_failed);
                
                // now show the option to retry
                this.status = UpdateStatus.UPGRADE_AVAILABLE_MANDATORY_OOBE;
            } else {
                // A null initStatus shows the generic check error.
                if (initStatus == null) {
                    statusText.setText(StringRes.update_check_error);
                } else {
                // Example: after INIT_KERNEL_MISSING the receiver stored initStatus, so this shows
                // the kernel text and hides Retry; INIT_TIMEOUT falls to the generic check error.
                switch (initStatus) {
                case INIT_KERNEL_MISSING:
                    statusText.setText(StringRes.initKernelMissing);
                    // A missing kernel hides Retry, leaving only Later.
                    activity.primaryButton.setVisibility(View.INVISIBLE);
                    break;
                
                default:
                    statusText.setText(StringRes.update_check_error);
                    break;
                }
                }
            }
            break;
            
        // Statuses without a case are stored but leave the screen unchanged.
        default:
            break;
        }
    }   

    /**
     * Static nested class, so it reaches the handler only through its explicit field.
     */
    public static class ProgressReceiver extends BroadcastReceiver {
        final PreOOBECheckForMandatoryUpdateStateHandler handler;

        public ProgressReceiver(PreOOBECheckForMandatoryUpdateStateHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int percent = intent.getIntExtra("com.brametor.android.core.service.UPDATE_PERCENT_EXTRA", 0);
            // valueOf throws if the status extra is missing or is not an UpdateStatus name; a missing
            // percent falls back to 0.
            UpdateStatus status = UpdateStatus.valueOf(intent.getStringExtra("com.brametor.android.core.service.UPDATE_STATUS_EXTRA"));

            // Goes through setStatus, which is synchronized on the handler.
            handler.setStatus(status, percent);
        }
    }
}
