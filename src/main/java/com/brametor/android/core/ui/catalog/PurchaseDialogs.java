/*
 * Builds the dialogs used when a purchase needs a payment card. The auth and confirm dialogs each
 * offer a cancel button, which only dismisses, and a positive button that calls
 * requestAccountAccess. That method asks the activity to authenticate for account access and, once
 * authenticated, starts the card editor in "add" mode for a result under the caller's request
 * code.
 */
package com.brametor.android.core.ui.catalog;

import org.slf4j.LoggerFactory;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brametor.android.api.ServiceConstants;
import com.brametor.android.core.StringRes;
import com.brametor.android.core.ui.AuthCallback;
import com.brametor.android.core.ui.ItsOnActivity;
import com.brametor.android.core.ui.account.EditCreditCardActivity;
import com.brametor.android.core.util.DialogHelper;
import com.brametor.android.core.util.UiHelper;

import org.slf4j.Logger;

public class PurchaseDialogs {
    static final Logger LOG = LoggerFactory.getLogger(PurchaseDialogs.class);



    /**
     * On success the card editor starts through startActivityForResult, so its result returns to
     * the activity's onActivityResult under requestCode; on failure only the given dialog is
     * dismissed.
     */
    static void requestAccountAccess(final DialogInterface dialog, final ItsOnActivity activity, final int requestCode) {
        activity.registerAuthCallback(new AuthCallback() {
            @Override
            public final void onSuccess() {
                Intent intent = new Intent(activity, EditCreditCardActivity.class);
                intent.setAction("add");
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public final void onFailure() {
                dialog.dismiss();
            }
        }
                , ServiceConstants.AuthenticationRequestType.ACCOUNT_ACCESS);
    }


    public static Dialog createAuthDialog(final ItsOnActivity activity, final int requestCode) {
        return DialogHelper.createDialogFromResources(activity, StringRes.add_card_title, StringRes.add_card_message,
                StringRes.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
                , StringRes.add_card, new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Without a network the settings prompt is shown instead and no authentication is
                // requested; the add-card dialog is not dismissed here.
                if (!UiHelper.isNetworkAvailable(activity)) {
                    DialogHelper.createSettingsPromptDialog(activity).show();
                    return;
                }

                PurchaseDialogs.requestAccountAccess(dialog, activity, requestCode);
            }
        });
    }

    /**
     * Same structure as createAuthDialog but with the confirm title and button label, sharing the
     * add_card message.
     */
    public static Dialog createConfirmDialog(final ItsOnActivity activity, final int requestCode) {
        return DialogHelper.createDialogFromResources(activity, StringRes.add_card_confirm_title, StringRes.add_card_message,
                StringRes.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
                , StringRes.add_card_confirm, new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Unlike the auth dialog, this button does not check the network first.
                PurchaseDialogs.requestAccountAccess(dialog, activity, requestCode);
            }
        });
    }

    public static Dialog createNoticeDialog(Context context) {
        return DialogHelper.createDialogFromResourceIds(context, StringRes.notice_title, StringRes.notice_message, null);
    }

}
