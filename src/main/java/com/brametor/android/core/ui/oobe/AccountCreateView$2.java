package com.brametor.android.core.ui.oobe;

import com.brametor.android.core.ui.views.ToggleListener;

final class AccountCreateView$2 implements ToggleListener {
    
    /**
     * Reference to the AccountCreateView that needs to be notified.
     */
    private final AccountCreateView owner;
    
    AccountCreateView$2(AccountCreateView owner) {this.owner = owner;}

    public final void onToggle() {owner.isFormComplete();}

}
