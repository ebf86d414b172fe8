/*
 * Click listener that EulaStep passes into EULAView; it holds a reference back to that step.
 */
package com.brametor.android.core.ui.oobe;

import android.view.View;

final class EulaClickListener implements View.OnClickListener {
    final EulaStep step;

    EulaClickListener(EulaStep step) {
        this.step = step;
    }

    public void onClick(View view)
    {
    }
}
