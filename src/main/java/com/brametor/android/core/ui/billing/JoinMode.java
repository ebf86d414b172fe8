/*
 * Lists the three ways a user can create or join an account.
 */
package com.brametor.android.core.ui.billing;

public enum JoinMode {
    CREATE_ACCOUNT,
    JOIN_PASSWORD,
    JOIN_ONCODE;

}
