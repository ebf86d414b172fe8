/*
 * Button callbacks for the account choice screen. Each click moves the activity to a new step,
 * then sets the activity's join, create and retry flags to opposite values for the two choices.
 * The flags are written after navigate returns, so any code that navigate runs synchronously still
 * sees the previous values.
 */
package com.brametor.android.core.ui.oobe;

final class AccountChoiceCallbacks implements ButtonListener {
    final AccountChoiceStep owner;

    AccountChoiceCallbacks(AccountChoiceStep accountchoicestep)
    {
        owner = accountchoicestep;
    }

    /**
     * Chooses joining an existing account. pendingRetry is set to true here; InitializeStep reads
     * it when the status is INIT_NO_ACTIVATION_FEE and then goes to ACCOUNT_JOIN_SUCCESS.
     */
    public void onPrimaryClick()
    {
        owner.activity.navigate(OobeStep.ACCOUNT_JOIN, null);
        owner.activity.pendingRetry = true;
        OOBEActivity.setAccountJoinFlag(owner.activity, true);
        owner.activity.joiningAccount = false;
        owner.activity.setCreatingAccount(false);
    }

    public void onSecondaryClick()
    {
        owner.activity.navigate(OobeStep.CREATE_NEW, null);
        owner.activity.pendingRetry = false;
        owner.activity.joiningAccount = true;
        owner.activity.setCreatingAccount(true);
        OOBEActivity.setAccountJoinFlag(owner.activity, false);
    }
}
