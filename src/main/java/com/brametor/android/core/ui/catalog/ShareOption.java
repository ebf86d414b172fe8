/*
 * Wraps a ShareType so that its toString gives the activity's localized label for that type, which
 * lets the option be shown directly as text.
 */
package com.brametor.android.core.ui.catalog;

import com.brametor.android.core.StringRes;

public final class ShareOption {

    final ConfirmPurchaseActivity activity;

    private ShareType shareType;

    public ShareOption(ConfirmPurchaseActivity activity, ShareType shareType) {
        this.activity = activity;
        this.shareType = shareType;
    }

    /**
     * @return the share type
     */
    public final ShareType getShareType() {
        return shareType;
    }

    @Override
    public final String toString() {
        // Each share type maps to its own string resource; the "Error" fallback is returned only
        // for a type without a case.
        switch (shareType) {
        case NO_SHARE:
            return activity.getText(StringRes.share_option_no_share).toString();
        case ASSIGN:
            return activity.getText(StringRes.share_option_assign).toString();
        case SHARE:
            return activity.getText(StringRes.share_option_share).toString();
        }
        return "Error";
    }
}
