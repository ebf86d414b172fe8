package com.brametor.android.core.ui.account;

import android.view.View;

import com.brametor.android.api.ServiceConstants;

/**
 * The password screen opens only after CHANGE_PASSWORD authentication completes, through the
 * callback.
 */
final class AccountInformationFragment$2 implements android.view.View.OnClickListener {

    final AccountInformationFragment fragment;

    AccountInformationFragment$2(AccountInformationFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        fragment.registerListener(new AccountInformationFragment$2$1(this),
                ServiceConstants.AuthenticationRequestType.CHANGE_PASSWORD);

    }
}
