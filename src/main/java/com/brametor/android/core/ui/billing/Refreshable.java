/*
 * Single-method interface for components that reload their content on request.
 */
package com.brametor.android.core.ui.billing;

public interface Refreshable {
    void onRefresh();
}
