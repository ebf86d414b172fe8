/*
 * Shows the signed-in account's first name, last name, email, phone and address, and offers
 * buttons to change the password or open an account management screen. onResume registers a
 * receiver for fetch-result and update-result broadcasts, reads the session's cached account
 * information and asks the session to fetch it when needed; onPause unregisters the receiver. The
 * receiver copies fresh data into accountInfo and redraws through reloadContent. A password change
 * runs in order: an authentication request, then ChooseLockPasswordActivity, then onActivityResult
 * sends the update. Much of the flow branches on whether the app type is CONTROL_APP.
 */
package com.brametor.android.core.ui.account;

import org.slf4j.LoggerFactory;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.api.ParcelableAccountInformation;
import com.brametor.android.api.ParcelableAddress;
import com.brametor.android.api.ParcelableError;
import com.brametor.android.api.ServiceConstants;
import com.brametor.android.core.ColorRes;
import com.brametor.android.core.IdRes;
import com.brametor.android.core.LayoutRes;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.password.ChooseLockPasswordActivity;
import com.brametor.android.core.ui.AuthCallback2;
import com.brametor.android.core.ui.ItsOnFragment;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.oobe.OOBEActivity;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.ToastUtil;
import com.brametor.android.core.util.UiHelper;

import org.slf4j.Logger;

public class AccountInformationFragment extends ItsOnFragment {

    static final Logger logger = LoggerFactory.getLogger(AccountInformationFragment.class);
    /**
     * Last account information read from the session; stays null until the session has some, and
     * while null reloadContent leaves the views untouched. Package-private so the nested receiver
     * can replace it.
     */
    ParcelableAccountInformation accountInfo;
    /**
     * Set once in onCreateView; the other methods call getSession() again instead of reading this
     * field.
     */
    ItsOnServiceConnector accountSession;

    private boolean accountLoaded = false;

    /**
     * One receiver instance per fragment, so onPause unregisters the same object that onResume
     * registered.
     */
    private BroadcastReceiver accountReceiver = new AccountResultReceiver(this);

    private TextView firstNameView;

    private TextView lastNameView;

    private TextView emailView;

    private TextView phoneView;

    private TextView addressView;

    private View changePasswordButton;

    private View manageAccountButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        accountSession = getSession();
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View root = inflater.inflate(LayoutRes.fragment_account_information, container, false);

        root.findViewById(IdRes.hidden_view).setVisibility(View.GONE);

        firstNameView = (TextView) root.findViewById(IdRes.first_name_value);
        lastNameView = (TextView) root.findViewById(IdRes.last_name_value);
        emailView = (TextView) root.findViewById(IdRes.email_value);
        phoneView = (TextView) root.findViewById(IdRes.phone_value);
        addressView = (TextView) root.findViewById(IdRes.address_value);

        ((TextView) root.findViewById(IdRes.first_name_label)).setText(
                getResources().getString(StringRes.first_name_label));
        ((TextView) root.findViewById(IdRes.last_name_label)).setText(
                getResources().getString(StringRes.last_name_label));
        ((TextView) root.findViewById(IdRes.email_label)).setText(
                getResources().getString(StringRes.email_label));
        ((TextView) root.findViewById(IdRes.phone_label)).setText(
                getResources().getString(StringRes.phone_label));
        ((TextView) root.findViewById(IdRes.address_label)).setText(
                getResources().getString(StringRes.address_label));

        changePasswordButton = root.findViewById(IdRes.change_password_button);
        // The listener keeps a reference to this fragment rather than being an inner class, and
        // reaches the fragment's state through it.
        changePasswordButton.setOnClickListener(new ChangePasswordClickListener(this));
        ((Button) changePasswordButton).setText(getResources().getString(StringRes.change_password));

        manageAccountButton = root.findViewById(IdRes.manage_account_button);

        manageAccountButton.setOnClickListener(new ManageAccountClickListener(this));
        // The control app requests a fetch as soon as the view is built; in onResume the same app
        // type fetches again only when nothing is cached yet.
        if (getSettings().getAppType() == AppType.CONTROL_APP) {
            accountSession.fetchAccount();
        }

        ((Button) manageAccountButton).setText(getResources().getString(StringRes.manage_account));

        // The gradient is chosen by this fragment's tag, so the same layout can look different per
        // tag.
        this.customUi.applyViewGradient(root, getTag());
        int[] headers = {IdRes.first_name_label, IdRes.last_name_label, IdRes.email_label,
                IdRes.phone_label, IdRes.address_label};

        // The null check lets a layout variant leave out a header view without a crash; the value
        // loop below does the same.
        for (int i = 0; i < headers.length; i++) {
            TextView x = (TextView) root.findViewById(headers[i]);
            if (x != null) {
                x.setTextColor(root.getResources().getColor(ColorRes.header_text));
            }
        }

        int[] values = {IdRes.first_name_value, IdRes.last_name_value, IdRes.email_value,
                IdRes.phone_value, IdRes.address_value};

        for (int i = 0; i < values.length; i++) {
            TextView y = (TextView) root.findViewById(values[i]);
            if (y != null) {
                y.setTextColor(root.getResources().getColor(ColorRes.value_text));
            }
        }
        return root;
    }

    @Override
    public final synchronized void reloadContent() {

        if (accountInfo != null) {
            firstNameView.setText(accountInfo.getFirstName());
            lastNameView.setText(accountInfo.getLastName());
            emailView.setText(accountInfo.getEmailAddress());
            phoneView.setText(accountInfo.getPrimaryPhoneNumber());
            ParcelableAddress address = accountInfo.getContactAddress();
            if (address != null) {
                addressView.setText(UiHelper.formatAddress(address));
            } else {
                addressView.setText(getString(StringRes.no_address));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when onResume failed before registerReceiver ran.
            context.unregisterReceiver(accountReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver was not registered
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        // Any successful result is handled, whatever the request code. The new password is sent
        // together with the session's current account information, and the outcome arrives later
        // as the update-result broadcast.
        if (resultCode == Activity.RESULT_OK) {
            final String newPassword = data.getStringExtra("PASSWORD_ENTRY_KEY");
            ItsOnServiceConnector onboxSession = getSession();
            accountInfo = onboxSession.getAccountInformation();
            onboxSession.updateAccount(accountInfo, newPassword, null);

            // The toggle value follows the app type: false for the control app, true otherwise,
            // matching the values onResume uses.
            if (getSettings().getAppType() == AppType.CONTROL_APP) {
                navigator.onToggle(false);
            } else {
                navigator.onToggle(true);
            }
        }

        // The superclass sees every result, including failed ones, after this fragment's own
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the data.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brametor.android.INTENT_FETCH_ACCOUNT_RESULT");
            filter.addAction("com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT");
            // Passing the permission from settings means only senders holding that permission can
            // deliver these broadcasts to the receiver.
            context.registerReceiver(accountReceiver, filter, getSettings().getPermission(), null);

            ItsOnServiceConnector onboxSession = getSession();

            // Other app types always request a fresh fetch on resume and show any cached data
            // while it runs; the control app keeps its cache and fetches only when the cache is
            // empty.
            if (getSettings().getAppType() != AppType.CONTROL_APP) {
                onboxSession.fetchAccount();
                navigator.onToggle(true);
                accountInfo = onboxSession.getAccountInformation();
            } else {
                navigator.onToggle(false);
                accountInfo = onboxSession.getAccountInformation();

                // Fetch only when no account information is cached yet
                if (accountInfo == null) {
                    onboxSession.fetchAccount();
                }
            }
            // With nothing cached, the views stay empty until the fetch-result broadcast arrives.
            if (accountInfo == null) {
                return;
            }

            reloadContent();
        } catch (Exception e) {
            String message = "ERROR ACCOUNT INFORMATION FRAGMENT:" + e.toString();
        }

    }

    /**
     * Handles both result broadcasts. It is a static nested class holding the fragment explicitly,
     * so it keeps no hidden outer reference.
     */
    static final class AccountResultReceiver extends BroadcastReceiver {

        final AccountInformationFragment fragment;

        AccountResultReceiver(AccountInformationFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Runs for every broadcast, before the action is checked.
            fragment.navigator.onToggle(false);
            if(intent.getAction().equals("com.brametor.android.INTENT_FETCH_ACCOUNT_RESULT")) {
                boolean status = false;
                // Both app types read fetch success from the same extra key. A missing key counts as
                // failure.
                if (fragment.getSettings().getAppType() == AppType.CONTROL_APP) {
                    status = intent.getBooleanExtra("ACCOUNT_TRANSACTION_STATUS", false);
                } else {
                    status = intent.getBooleanExtra("ACCOUNT_TRANSACTION_STATUS", false);
                }
                Boolean.valueOf(status);
                // Example: on a failed fetch the control app still shows cached data when the
                // session has some, and opens the error screen only when the cache is empty; other
                // app types open the error screen on any failure.
                if(status) {
                    fragment.accountInfo = fragment.getSession().getAccountInformation();
                    fragment.reloadContent();
                } else if (fragment.getSettings().getAppType() == AppType.CONTROL_APP) {
                    if(fragment.getSession().getAccountInformation() != null) {
                        fragment.accountInfo = fragment.getSession().getAccountInformation();
                        fragment.reloadContent();

                    } else {
                        ErrorHelper.startErrorActivity(context, new ParcelableError(ParcelableError.Type.FETCH_ACCOUNT_INFO_FAILED, null, null));
                    }
                } else {
                    ErrorHelper.startErrorActivity(context, new ParcelableError(ParcelableError.Type.FETCH_ACCOUNT_INFO_FAILED, null, null));
                }
            } else if(intent.getAction().equals("com.brametor.android.INTENT_UPDATE_ACCOUNT_RESULT")) {
                // An error extra on the update result takes priority over the success handling
                // below.
                if(intent.hasExtra("UI_ERROR_PARCELABLE")) {
                    ParcelableError error = ErrorHelper.getErrorFromIntent(intent);
                    ErrorHelper.startErrorActivity(context, error);
                    String message = "UI error " + error.getType();
                } else if(fragment.getSettings().getAppType() == AppType.CONTROL_APP) {
                    ToastUtil.showToast(fragment.getActivity().getApplicationContext(), fragment.getString(StringRes.account_updated), false);
                    ToastUtil.lastText = "";
                    // After a successful update the control app restarts its flow: it opens
                    // OOBEActivity with force2Reconnect set, finishes the hosting activity and
                    // then restarts the service.
                    Intent i = new Intent(fragment.getActivity().getApplicationContext(), OOBEActivity.class);
                    i.putExtra("force2Reconnect", true);
                    i.putExtra("preventBack", false);
                    fragment.startActivity(i);
                    // finish is called after startActivity, so the new screen is already launched
                    // when the current activity ends.
                    fragment.getActivity().finish();
                    fragment.getSession().restartService();
                } else {
                    // Other app types refetch, and the answer comes back through the fetch-result
                    // branch above, which redraws the views.
                    UiHelper.showToast(context, StringRes.account_updated);
                    fragment.getSession().fetchAccount();
                }
            }
        }
    }

    static final class ChangePasswordClickListener implements android.view.View.OnClickListener {

        final AccountInformationFragment fragment;

        ChangePasswordClickListener(AccountInformationFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {

            // The password screen is not opened here; it opens only from the callback's
            // onComplete, after the CHANGE_PASSWORD authentication request has run.
            fragment.registerListener(new OpenPasswordScreenCallback(this),
                    ServiceConstants.AuthenticationRequestType.CHANGE_PASSWORD);

        }

        static final class OpenPasswordScreenCallback implements AuthCallback2 {

            final ChangePasswordClickListener outer;

            OpenPasswordScreenCallback(ChangePasswordClickListener outer) {
                this.outer = outer;
            }

            @Override
            public final void onComplete() {

                Intent intent = new Intent(outer.fragment.context,
                        ChooseLockPasswordActivity.class);
                // The flag is set to false for this launch; the new password comes back in the
                // PASSWORD_ENTRY_KEY extra read by onActivityResult.
                intent.putExtra("PASSWORD_QUERY_SHOW_QUERY", false);

                // Request code 0 is not checked when the result returns; onActivityResult acts on
                // any RESULT_OK.
                outer.fragment.startActivityForResult(intent, 0);

            }
        }
    }

    static final class ManageAccountClickListener implements android.view.View.OnClickListener {

        final AccountInformationFragment fragment;

        ManageAccountClickListener(AccountInformationFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // Starts AccountInformationActivity with no extras and without waiting for a result,
            // so nothing on this screen changes when it returns.
            Intent intent = new Intent(fragment.context, AccountInformationActivity.class);
            fragment.startActivity(intent);

        }
    }

}
