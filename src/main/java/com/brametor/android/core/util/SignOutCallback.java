package com.brametor.android.core.util;

/**
 * Marks a caller that handles sign-out itself. SignOutClickListener signs out through the
 * connector only when it was given none.
 */
interface SignOutCallback {
}
