package com.brametor.android.core.ui.account;

import android.content.Intent;
import android.view.View;

/**
 * Opens AccountInformationActivity with no extras and expects no result.
 */
final class AccountInformationFragment$3 implements android.view.View.OnClickListener {

    final AccountInformationFragment fragment;

    AccountInformationFragment$3(AccountInformationFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.context, AccountInformationActivity.class);
        fragment.startActivity(intent);

    }
}
