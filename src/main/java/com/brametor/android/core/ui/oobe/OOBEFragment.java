/*
 * Gives every OobeStepHandler method an empty final body on an ItsOnFragment, so subclasses cannot
 * override them, and getView2 always returns null.
 */
package com.brametor.android.core.ui.oobe;

import android.view.View;

import com.brametor.android.core.ui.ItsOnFragment;

public class OOBEFragment extends ItsOnFragment implements OobeStepHandler {

    @Override
    public final void hideKeyboard() {
      
    }

    @Override
    public final View getView2() {
       return null;
    }

    @Override
    public final void showScreen(Object data) {
      
    }

    @Override
    public final void submit() {
        
    }

    @Override
    public final void cancel() {
       
    }

    @Override
    public final void reloadContent() {
       
    }
}
