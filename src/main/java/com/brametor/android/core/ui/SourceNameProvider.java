package com.brametor.android.core.ui;

/**
 * Supplies a display name when a transaction has none; may return null.
 */
public interface SourceNameProvider {
    public String getSourceName();
}
