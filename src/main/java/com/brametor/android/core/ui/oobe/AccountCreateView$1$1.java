package com.brametor.android.core.ui.oobe;

import android.content.DialogInterface;

final class AccountCreateView$1$1 implements DialogInterface.OnClickListener {
    
    /**
     * Reference to the parent AccountCreateView$1
     */
    private final AccountCreateView$1 parent;
    
    AccountCreateView$1$1(AccountCreateView$1 parent) {this.parent = parent;}
    
    public final void onClick(DialogInterface dialog, int which) {
        if (which < parent.items.length - 1) {
            parent.owner.emailField.setText(parent.items[which]);
        } else {
            parent.owner.emailField.setText("");
        }
        parent.owner.prefillFromAccount();
    }

}
