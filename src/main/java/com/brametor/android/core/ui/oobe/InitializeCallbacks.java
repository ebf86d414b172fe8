/*
 * Timeout callbacks for the initialize screen. When the timeout finishes, it opens Help2Activity
 * from the step's context. On each tick, it passes the tick value to the service manager as the
 * system date.
 */
package com.brametor.android.core.ui.oobe;

import android.content.Intent;

import com.brametor.android.core.ui.help.Help2Activity;


final class InitializeCallbacks implements TimeoutListener
{

    final InitializeStep owner;

    InitializeCallbacks(InitializeStep initializestep)
    {
        owner = initializestep;
    }

    public void onFinished()
    {
        owner.context.startActivity(new Intent(owner.context, Help2Activity.class));
    }

    public void onTick(long l)
    {
        owner.activity.serviceManager.setSystemDate(l);
    }
}
