/*
 * Steps of the setup flow in ChooseLockPasswordActivity: entering, confirming, and retrying after
 * a mismatch. Each step holds the string resources for its detailed message, short message and
 * action-button label; resetContent picks between the two messages by detailedMessages.
 */
package com.brametor.android.core.password;

import com.brametor.android.core.StringRes;

public enum PasswordStage {
    Introduction(StringRes.password_intro_detailed, StringRes.password_intro, StringRes.password_continue),
    NeedToConfirm(StringRes.password_confirm_detailed, StringRes.password_confirm, StringRes.password_ok),
    ConfirmWrong(StringRes.password_mismatch_detailed, StringRes.password_mismatch, StringRes.password_continue);
    
    PasswordStage(int detailedMessageId, int messageId, int buttonTextId) {
        this.detailedMessageId = detailedMessageId;
        this.messageId = messageId;
        this.buttonTextId = buttonTextId;
    }
    
    public final int detailedMessageId;
    public final int messageId;
    public final int buttonTextId;
}
