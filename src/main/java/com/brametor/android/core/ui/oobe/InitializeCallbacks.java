package com.brametor.android.core.ui.oobe;

import android.content.Intent;

import com.brametor.android.core.ui.help.Help2Activity;

import org.slf4j.Logger;

/**
 * Timer callbacks for the initialize view. Each tick forwards the time to the service, and expiry
 * opens the help screen.
 */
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
        Logger logger = OOBEActivity.log;
        (new StringBuilder()).append("Setting date in millis ").append(l).toString();
        owner.activity.serviceManager.setSystemDate(l);
    }
}
