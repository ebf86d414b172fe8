package com.brametor.android.core.ui;

/**
 * Supplies a display name for a transaction's source identity when the transaction has none; may
 * return null.
 */
public interface SourceNameProvider {
    public String getSourceName(String sourceIdentity);
}
