package com.brametor.android.core.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametor.android.api.ParcelableError;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.error.ErrorHelper;
import com.brametor.android.core.ui.oobe.OOBEActivity;
import com.brametor.android.core.util.AppType;
import com.brametor.android.core.util.ToastUtil;
import com.brametor.android.core.util.UiHelper;

/**
 * Handles fetch and update results for the fragment. Progress is cleared first, whatever the
 * outcome.
 */
final class AccountInformationFragment$1 extends BroadcastReceiver {

    final AccountInformationFragment fragment;

    AccountInformationFragment$1(AccountInformationFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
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
            // An attached error parcel is handled before any app-type handling.
            if(intent.hasExtra("UI_ERROR_PARCELABLE")) {
                ParcelableError error = ErrorHelper.getErrorFromIntent(intent);
                ErrorHelper.startErrorActivity(context, error);
                String message = "UI error " + error.getType();
            } else if(fragment.getSettings().getAppType() == AppType.CONTROL_APP) {
                // Control app: after a successful update it shows a toast, reopens onboarding with
                // a forced reconnect, finishes this activity and restarts the service.
                ToastUtil.showToast(fragment.getActivity().getApplicationContext(), fragment.getString(StringRes.account_updated), false);
                ToastUtil.lastText = "";
                Intent i = new Intent(fragment.getActivity().getApplicationContext(), OOBEActivity.class);
                i.putExtra("force2Reconnect", true);
                i.putExtra("preventBack", false);
                fragment.startActivity(i);
                fragment.getActivity().finish();
                fragment.getSession().restartService();
            } else {
                // Other app types refetch so the fields show the updated account.
                UiHelper.showToast(context, StringRes.account_updated);
                fragment.getSession().fetchAccount();
            }
        }
    }
}
