/*
 * Password screen with two modes, chosen by the PASSWORD_QUERY_SHOW_QUERY extra. In query mode it
 * asks for an existing password and passes the entry, or a cancel, to
 * serviceManager.sendPasswordEntryResult. It then waits for a result broadcast
 * (AuthResultListener) or a CLOSE_PASSWORD broadcast (CloseReceiver) to finish. In setup mode it
 * walks PasswordStage from Introduction to NeedToConfirm, with ConfirmWrong on a mismatch, and
 * returns the confirmed entry through setResult. onDestroy sends a cancel when query data arrived
 * but no answer went out, so the service always gets one.
 */
package com.brametor.android.core.password;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAuthenticationData;
import com.brametor.android.api.ServiceConstants.AuthenticationRequestType;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.ActivityWindowHelper;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.util.UiHelper;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The screen to get a password from the user.
 */
public class ChooseLockPasswordActivity extends ItsOnActivity implements
TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Created when the class is initialised, so it posts to that thread's looper. Only onRefresh
     * uses it, to restore the stage message 3 s after a validation error.
     */
    private static Handler uiHandler = new Handler();
    final static Logger LOG = LoggerFactory.getLogger("ChooseLockPasswordActivity");

    final static int titleResId = StringRes.password_title;
    /**
     * Current setup step; saved and restored under "ui_stage".
     */
    private PasswordStage stage = PasswordStage.Introduction;
    /**
     * Minimum for the confirm stages, while introMinLength applies in Introduction and maxLength
     * caps both; see validateEntry.
     */
    private int minLength = 4;
    private int introMinLength = 6;
    private int maxLength = 16;
    /**
     * Overwritten in onCreate from the extras; false selects setup mode.
     */
    boolean showQuery = true;
    /**
     * Mandatory wait from the authentication data; while above 0, the action button stays disabled
     * until waitRunnable runs.
     */
    private long waitMs = 0;
    /**
     * Set only in query mode; AuthResultListener reads it to decide whether to finish the screen.
     */
    boolean finishOnResult = false;
    /**
     * Picks the detailed string variants; onCreate always sets it to true.
     */
    boolean detailedMessages;
    Handler waitHandler = new Handler();
    private CloseReceiver closeReceiver2 = new CloseReceiver(this);
    /**
     * Runs once the mandatory wait ends: it re-enables the action button and replaces the wait
     * message with the normal prompt.
     */
    Runnable waitRunnable = new Runnable() {
        @Override
        public void run() {
            waitHandler.removeCallbacks(waitRunnable);
            actionButton.setEnabled(true);
            if (showQuery) {
                messageView.setText(detailedMessages ? StringRes.password_account_access_prompt : StringRes.password_prompt);
                titleView.setText(titleResId);
            }
        }
    };

    /**
     * Entry accepted in Introduction, compared against the confirmation; it must be set whenever
     * stage is NeedToConfirm, so it is saved alongside the stage.
     */
    private String firstPin;

    private ProgressBar progressBar;

    private TextView passwordInput;

    private Button cancelButton;
    Button actionButton;

    TextView titleView;
    TextView messageView;

    private TextView helpLinkView;

    /**
     * Selects the prompt in query mode; stays null when no authentication data was passed.
     */
    private AuthenticationRequestType requestType;
    /**
     * Launch extras; onCreate and onDestroy dereference it, so the screen must be started with
     * extras.
     */
    private Bundle queryExtras;
    /**
     * Set by sendAuthResult so onDestroy does not send a second answer.
     */
    private boolean authResultSent = false;
    
    /**
     * Registered in onResume and unregistered in onPause, so results are only handled while the
     * screen is in front.
     */
    private AuthResultListener authResultListener = new AuthResultListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy; any CLOSE_PASSWORD broadcast finishes this screen,
        // including the one it sends itself on cancel.
        registerReceiver(closeReceiver2, new IntentFilter("CLOSE_PASSWORD"));
        queryExtras = getIntent().getExtras();
        detailedMessages = true;
        // A missing key reads as false, which means setup mode.
        showQuery = queryExtras.getBoolean("PASSWORD_QUERY_SHOW_QUERY");
        ParcelableAuthenticationData AuthenticationData = (ParcelableAuthenticationData) 
                queryExtras.getParcelable("PASSWORD_QUERY_DATA");
        // Without data, waitMs stays 0 and requestType null, which leads to the generic prompt
        // below.
        if (AuthenticationData != null) {
            waitMs = AuthenticationData.getMandatoryWaitMS();
            requestType = AuthenticationData.getRequestType();
        }
        if (showQuery) {
        	finishOnResult = true;
        } else {
        	setSignInRequired(true);
        }

        // Keeps the soft keyboard shown and resizes the layout so the buttons stay above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | 
        		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(LayoutRes.choose_lock_password);

        progressBar = (ProgressBar) findViewById(IdRes.password_progress);
        progressBar.setVisibility(View.GONE);
        
        cancelButton = (Button) findViewById(IdRes.cancelButton);
        cancelButton.setOnClickListener(this);
        
        actionButton = (Button) findViewById(IdRes.next_button);
        actionButton.setOnClickListener(this);

        passwordInput = (TextView) findViewById(IdRes.password_entry);
        passwordInput.setOnEditorActionListener(this);
        
        passwordInput.addTextChangedListener(this);
        
        // A key event whose characters are "\n" acts like the action button, but only if that
        // button is enabled; the event is consumed either way.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean b = false;
                String chars = event.getCharacters();
                if (chars != null && chars.equals("\n")) {
                    if (actionButton.isEnabled()) {
                        onClick(actionButton);
                    }
                    b = true;
                }
                return b;
            }
        });

        messageView = (TextView) findViewById(IdRes.header_text);
        titleView = (TextView) findViewById(IdRes.title_text);
        replaceDarkSubheader(titleView);
        helpLinkView = (TextView) findViewById(IdRes.help_link);
        helpLinkView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                String url=getString(StringRes.help_link_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }});
        Spanned sp = Html.fromHtml( getString( StringRes.help_link_html ) );
        helpLinkView.setText( sp );
        helpLinkView.setLinkTextColor( getResources().getColor( ColorRes.link_text ) );
        if (showQuery) {
            actionButton.setText(StringRes.password_ok);
            // Disables the button now and schedules waitRunnable; removing pending callbacks first
            // ensures only one run is queued.
            if (waitMs > 0) {
                actionButton.setEnabled(false);
                waitHandler.removeCallbacks(waitRunnable);
                waitHandler.postDelayed(waitRunnable, waitMs);
            }
        }

        applyTextColors();
        applyOverrideTexts();

        if (showQuery) {
        	HashMap<String, String> eventMap = new HashMap<String, String>();
        	String triesRemaining = "unknown";
        	// For example, 3 tries and no wait gives "3"; any wait gives "mustWait"; 0 tries or no
        	// data gives "unknown".
        	if (AuthenticationData != null) {
        		int numTries = AuthenticationData.getTriesRemaining();
	        	if (waitMs > 0) {
	        		triesRemaining = "mustWait";
	        	} else if (numTries == 0) {
	        		triesRemaining = "unknown";
	        	} else {
	        		triesRemaining = Integer.toString(numTries);
	        	}
	        	
        	}
        	eventMap.put("numTriesRemaining", triesRemaining);    	
        	
        	// Closed again by cancel or by AuthResultListener.
        	ActivityWindowHelper.prepare();
        	ActivityWindowHelper.showWindow();
        	// Message precedence: incorrect entry first, then server failure, then request type.
        	if (AuthenticationData != null && AuthenticationData.getReason() == ParcelableAuthenticationData.Reason.INCORRECT_ENTRY) {
            	String msg = "";
            	if (detailedMessages) {
	            	int triesLeft = AuthenticationData.getTriesRemaining();
	                if (triesLeft == 0) {
	                    // Zero tries means locked; the minutes come from the wait with integer
	                    // division, so 180000 ms gives 3 and 90000 ms gives 1.
	                    msg = getString(StringRes.password_incorrect_locked, (waitMs / 1000 / 60)); 
	                } else if (triesLeft == 1) {
	                    msg = getString(StringRes.password_incorrect_one_try, triesLeft);
	                } else {
	                    msg = getString(StringRes.password_incorrect_tries, triesLeft);
	                }
            	} else {
            		msg = getString(StringRes.password_incorrect);
            	}
                messageView.setText(msg);
                
            } else if (AuthenticationData != null && AuthenticationData.getReason() == ParcelableAuthenticationData.Reason.SERVER_CONNECT_FAILED) {
                messageView.setText(StringRes.password_verifying);
                
                // Hides entry, link and action button, leaving cancel, relabelled to close, as the
                // only control.
                passwordInput.setVisibility(View.GONE);
                helpLinkView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                cancelButton.setText(StringRes.password_close);
                messageView.setText(getString(StringRes.password_server_error));

            } else if (requestType == null) {    
                messageView.setText(detailedMessages ? StringRes.password_enter_prompt : StringRes.password_prompt);
                titleView.setText(titleResId);
            } else {
                switch (requestType) {
                case ACCOUNT_ACCESS:
                    if (waitMs > 0) {
                        String warningLabel = "";
                        if (detailedMessages) {
                            // Truncating division: 150000 ms shows 2 minutes, while 45000 ms gives
                            // 0 minutes and so shows 45 seconds.
                            long minutes = waitMs / 1000 / 60;
                            long seconds = waitMs / 1000;
                            if (minutes > 0) {
                                warningLabel = getString(StringRes.password_wait_minutes, minutes);
                            } else {
                                warningLabel = getString(StringRes.password_wait_seconds, seconds);
                            }
                        } else {
                            warningLabel = getString(StringRes.password_prompt);
                        }
                        messageView.setText(warningLabel);
                        titleView.setText(titleResId);
                    } else {
                        messageView.setText(detailedMessages ? StringRes.password_account_access_prompt : StringRes.password_prompt);
                        titleView.setText(titleResId);
                    }
                    break;
                case CHANGE_PASSWORD:
                    messageView.setText(StringRes.password_change_prompt);
                    titleView.setText(StringRes.password_change_title);
                    break;
                default:
                    messageView.setText(detailedMessages ? StringRes.password_enter_prompt : StringRes.password_prompt);
                    titleView.setText(titleResId);
                }
            }
        } else {
        	// A fresh start begins at Introduction; on recreation, onRestoreInstanceState restores
        	// the saved stage instead.
        	if (savedInstanceState == null) {
                setStage(PasswordStage.Introduction);
        	}
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only senders holding the permission from appType can reach the listener; it is
        // unregistered in onPause.
        registerReceiver(authResultListener, new IntentFilter("com.brametor.android.INTENT_AUTHENTICATION_RESULT"), appType.getPermission(), null);
        // Reapplies the stage's messages and button state to the current entry when returning to
        // the screen.
        if (!showQuery) {
        	setStage(stage);
        }
        helpLinkView.setVisibility(showQuery ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registration in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(authResultListener);
        UiHelper.hideKeyboard(getApplicationContext(), passwordInput);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // name() here pairs with valueOf in onRestoreInstanceState.
        outState.putString("ui_stage", stage.name()); //$NON-NLS-1$
        outState.putString("first_pin", firstPin); //$NON-NLS-1$
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String savedStageName = savedInstanceState.getString("ui_stage"); //$NON-NLS-1$
        firstPin = savedInstanceState.getString("first_pin"); //$NON-NLS-1$
        if (savedStageName != null) {
            stage = PasswordStage.valueOf(savedStageName);
            setStage(stage);
        }
    }

    /**
     * In query mode only the field changes; the views are refreshed only in setup mode.
     */
    protected final void setStage(PasswordStage stage) {
        this.stage = stage;
        if (!showQuery) {
            resetContent();
        }
    }

    /**
     * Validate passwords.
     * 
     * @param password
     *            The raw password the user typed in
     * @return The error message to display, or null if no error
     */
    private String validateEntry(String password) {
        // Introduction requires 6 characters and the confirm stages 4, so "abcde" fails only in
        // Introduction. More than 16 fails in every stage.
        final int pinMinLength =
                stage == PasswordStage.Introduction ? introMinLength : minLength;
        if (password.length() < pinMinLength) {
            return getString(detailedMessages ? StringRes.password_too_short_detailed : StringRes.password_too_short, minLength);
        } else if (password.length() > maxLength) {
            return getString(detailedMessages ? StringRes.password_too_long_detailed : StringRes.password_too_long, maxLength);
        }

        return null;
    }

    /**
     * Advances the setup stages when the action is triggered; an empty entry does nothing.
     */
    private void onRefresh() {
    String entry = passwordInput.getText().toString();

        if (TextUtils.isEmpty(entry)) {
        return;
        }

        String errorMsg = null;
        
        // A valid first entry is kept, the stage moves to NeedToConfirm and the field is cleared.
        // Clearing fires afterTextChanged, which refreshes the views.
        if (this.stage == PasswordStage.Introduction) {
            errorMsg = validateEntry(entry);
            if (errorMsg == null) {
                firstPin = entry;
                setStage(PasswordStage.NeedToConfirm);
                passwordInput.setText("");
            }

        } else if (this.stage == PasswordStage.NeedToConfirm) {
            // A match returns the entry to the caller; a mismatch switches to ConfirmWrong.
            if (firstPin.equals(entry)) {
                Intent intent = new Intent();

                intent.putExtra("PASSWORD_ENTRY_KEY", passwordInput.getText().toString()); //$NON-NLS-1$
                setResult(RESULT_OK, intent);
                // Opened by the service's password query, no screen waits for the result: the entry goes
                // to the service, as the query's other answers do.
                if (queryExtras.containsKey("PASSWORD_QUERY_DATA")) {
                    sendAuthResult(false);
                }
                // Finishing leads to onDestroy, which sends nothing more because authResultSent
                // may now be set.
                finish();
                return;
            } else {

                // Selecting all the text means the next keystroke replaces it, and
                // afterTextChanged then returns the stage to NeedToConfirm.
                setStage(PasswordStage.ConfirmWrong);

                CharSequence str = passwordInput.getText();
                if (str != null) {
                    Selection.setSelection((Spannable) str, 0, str.length());
                }
            
            }
        }
        
        // Only Introduction produces an error; it shows for 3 s, after which the captured stage's
        // message comes back.
        if (errorMsg != null) {
            final PasswordStage myStage = stage;
            messageView.setText(errorMsg);
            uiHandler.postDelayed(new Runnable() {
                public void run() {
                    // restore normal stage message.
                    setStage(myStage);
                }
            }, 3000);
        }
    }

    public void onClick(View v) {
        if (v.getId() == IdRes.next_button) {
            if (showQuery) {
                // An empty entry is never sent; the user is asked for a password instead.
                if (passwordInput.getText().length() != 0) {
                    messageView.setText(StringRes.password_verifying);
                    
                    passwordInput.setVisibility(View.GONE);
                    helpLinkView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    UiHelper.hideKeyboard(this, v);
                    // Sends the typed text. The screen stays open, showing progress, until a
                    // result or close broadcast arrives.
                    sendAuthResult(false);
                } else {
                    messageView.setText(StringRes.password_empty);
                }
            } else {
                onRefresh();
            }
        } else if (v.getId() == IdRes.cancelButton) {
        	// Cancel closes the window, answers the service (query mode) or the caller (setup
        	// mode), then closes every password screen through CLOSE_PASSWORD.
        	ActivityWindowHelper.prepare();
        	ActivityWindowHelper.closeWindow();
        	if (showQuery) {
                sendAuthResult(true);
	        } else {
		        setResult(Activity.RESULT_CANCELED);
	        }
	        sendBroadcast(new Intent("CLOSE_PASSWORD"), appType.getPermission());
	        finish();
        }
    }
    
    public boolean onEditorAction(TextView v, int actionId, KeyEvent ev) {
        boolean handled = false;
        // IME_NULL with ACTION_DOWN is the Enter key. It follows the action-button logic without
        // hiding the keyboard; all other actions return false for default handling.
        if (actionId == EditorInfo.IME_NULL && ev.getAction() == KeyEvent.ACTION_DOWN) {
            if (showQuery) {
                if (passwordInput.getText().length() != 0) {
                    messageView.setText(StringRes.password_verifying);

                    passwordInput.setVisibility(View.GONE);
                    helpLinkView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    sendAuthResult(false);
                } else {
                    messageView.setText(StringRes.password_empty);
                }
            } else {
                onRefresh();
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Updates the messages and the action button according to the current stage and the password contents.
     */
    private void resetContent() {
        String currentPin = passwordInput.getText().toString();

        final int length = currentPin.length();

        if (this.stage == PasswordStage.Introduction && length > 0) {
            if (length < introMinLength) {
            	String msg;
                msg = getString(detailedMessages ? StringRes.password_too_short_detailed : StringRes.password_too_short, introMinLength);

                this.messageView.setText(msg);
                this.actionButton.setEnabled(false);
            } else {
                String error = validateEntry(currentPin);
                if (error != null) {
                    this.messageView.setText(error);
                    this.actionButton.setEnabled(false);
                } else {
                    this.messageView.setText(StringRes.password_acceptable);
                    this.actionButton.setEnabled(true);
                }
            }
        } else {
        	messageView.setText(detailedMessages ? this.stage.detailedMessageId : this.stage.messageId);
            this.actionButton.setEnabled(length > 0);
        }

        this.actionButton.setText(this.stage.buttonTextId);
    }

    /**
     * Runs on every edit in setup mode, so the button state follows each keystroke; any edit after
     * a mismatch returns to confirming.
     */
    public void afterTextChanged(Editable s) {
            if (!showQuery) {
            	if (stage == PasswordStage.ConfirmWrong) {
            		stage = PasswordStage.NeedToConfirm;
            	}
        		resetContent();
            }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    /**
     * A cancel sends a null entry with the cancel flag; otherwise the typed text is sent. The
     * query data is null if the extras lack it.
     */
    private void sendAuthResult(boolean cancelAuth) {
        authResultSent = true;
    	if (cancelAuth) {    	
        	ParcelableAuthenticationData AuthenticationData = (ParcelableAuthenticationData) 
                    queryExtras.getParcelable("PASSWORD_QUERY_DATA");
        	serviceManager.sendPasswordEntryResult(AuthenticationData, null, true);
    	} else {
    		ParcelableAuthenticationData AuthenticationData = (ParcelableAuthenticationData) 
                    queryExtras.getParcelable("PASSWORD_QUERY_DATA");
    		serviceManager.sendPasswordEntryResult(AuthenticationData, passwordInput.getText().toString(), false);
    	}
    }
    
    @Override
    protected void onDestroy() {
    	// Sends a cancel if a query arrived but was never answered, for example when a
    	// CLOSE_PASSWORD broadcast finished the screen; it then unregisters the receiver added in
    	// onCreate.
    	Bundle extras = queryExtras;
    	if (extras.containsKey("PASSWORD_QUERY_DATA") && !authResultSent) {
    		sendAuthResult(true);
    	}
    	unregisterReceiver(closeReceiver2);
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
       super.onBackPressed();
       // Marks the result as sent, so onDestroy does not send a cancel again.
       sendAuthResult(true);
    }
        
    @Override
    public final void onToggleApplied() {
        applyBackgroundColors(new int[] {ColorRes.password_background}, new int[] {
                IdRes.password_layout});
    }

    /**
     * Views missing from the layout are skipped.
     */
    private void applyTextColors() {
        int[] textTargets = {IdRes.header_text, IdRes.help_link}; 
        for (int i = 0; i < textTargets.length; i++) {
            TextView text = (TextView) findViewById(textTargets[i]);
            if (text != null) {
                text.setTextColor(getResources().getColor(ColorRes.password_text));
            }
        }
    }
    
    /**
     * The two arrays pair by index; the title text is replaced only when customUI supplies an
     * override.
     */
    private void applyOverrideTexts() {
        int[] stringResources = {StringRes.password_title};
        int[] viewResources = {IdRes.title_text};
        for (int i = 0; i < viewResources.length; i++) {
            if (this.customUI.hasString(stringResources[i])) {
                TextView text = (TextView) findViewById(viewResources[i]);
                if (text != null) {
                    text.setText(this.customUI.getStringResource(stringResources[i]));
                }
            }
        }
    }

}
