package com.brametor.android.core.ui.account;

import android.content.Intent;

import com.brametor.android.core.password.ChooseLockPasswordActivity;
import com.brametor.android.core.ui.AuthCallback2;

/**
 * Runs once authentication for a password change completes. The password screen's result returns
 * to the fragment's onActivityResult.
 */
final class AccountInformationFragment$2$1 implements AuthCallback2 {

    final AccountInformationFragment$2 outer;

    AccountInformationFragment$2$1(AccountInformationFragment$2 outer) {
        this.outer = outer;
    }

    @Override
    public final void onComplete() {

        Intent intent = new Intent(outer.fragment.context,
                com.brametor.android.core.password.ChooseLockPasswordActivity.class);
        intent.putExtra("PASSWORD_QUERY_SHOW_QUERY", false);

        outer.fragment.startActivityForResult(intent, 0);

    }
}
