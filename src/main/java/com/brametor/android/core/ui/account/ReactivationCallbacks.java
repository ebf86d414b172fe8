/*
 * Four no-argument callbacks with no return values, for implementers to supply.
 */
package com.brametor.android.core.ui.account;

interface ReactivationCallbacks
{
    void onStart();
    void onStop();
    void onSave();
    void onClear();
}
