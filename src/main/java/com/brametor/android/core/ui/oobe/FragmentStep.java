/*
 * Wraps a support Fragment that is itself an OobeStepHandler, so it can be driven like any other
 * step. showScreen adds the fragment to the fragment container and then forwards the call to it.
 * hideKeyboard removes the fragment and then forwards. submit and cancel are forwarded directly.
 */
package com.brametor.android.core.ui.oobe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brametor.android.core.IdRes;


/**
 * Adapts a support Fragment that also implements OobeStepHandler. The fragment supplies its own
 * UI, so getView2 returns null.
 */
final class FragmentStep implements OobeStepHandler {
    final OOBEActivity activity;
    Fragment fragment;
    OobeStepHandler step;

    public FragmentStep(OOBEActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // The cast means a fragment that does not implement OobeStepHandler fails here, at
        // construction, with a ClassCastException.
        step = (OobeStepHandler)fragment;
    }

    public View getView2()
    {
        return null;
    }

    public void showScreen(Object obj)
    {
        StringBuilder stringbuilder = (new StringBuilder()).append("Changing fragment: ");
        Fragment fragment = this.fragment;
        String s = stringbuilder.append(fragment).toString();
        FragmentTransaction fragmenttransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmenttransaction.add(IdRes.fragment_container, this.fragment);
        fragmenttransaction.setTransition(4099);
        // commitAllowingStateLoss lets the transaction proceed even after the activity's state has
        // been saved, where commit would throw; the change can then be lost if that state is
        // restored.
        fragmenttransaction.commitAllowingStateLoss();
        // The commit is only scheduled, so the fragment may not be attached yet when its own
        // showScreen runs.
        step.showScreen(obj);
    }

    public void hideKeyboard() {
        String s = (new StringBuilder()).append("Changing fragment: ").append(fragment).toString();
        FragmentTransaction fragmenttransaction = activity.getSupportFragmentManager().beginTransaction();
        // Removes the same instance that showScreen added, so each removal pairs with one earlier
        // showScreen.
        fragmenttransaction.remove(fragment);
        fragmenttransaction.commitAllowingStateLoss();
        step.hideKeyboard();
    }

    public void submit() {
        step.submit();
    }

    public void cancel() {
        step.cancel();
    }
}
