/*
 * Two-outcome callback: implementers learn of success or failure, with no data.
 */
package com.brametor.android.core.ui.account;

public interface SelectionCallback {
    
    void onSuccess();
                
    void onFailure();
}
