package com.brametor.android.core.ui.oobe;

import android.content.Context;
import android.view.View;

import com.brametor.android.core.StringRes;
import com.brametor.android.core.util.TitledDialogBuilder;

final class AccountCreateView$1 implements View.OnClickListener {
    
    /**
     * Reference to the parent AccountCreateView
     */
    final AccountCreateView owner;
    
    /**
     * The context to use in the dialog
     */
    private final Context context;
    
    /**
     * The items for the dialog
     */
    final CharSequence[] items;
    
    AccountCreateView$1(AccountCreateView owner, Context context, CharSequence[] items) {
        this.owner = owner;
        this.context = context;
        this.items = items;
    }

    public final void onClick(View arg0) {
        final TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.setTitleText(context.getText(StringRes.account_picker_title));
        builder.setItems(items, new AccountCreateView$1$1(this) );
        builder.create().show();
    }

}
