/*
 * Gives UI components their host's context, service connector via getPreferences, and toggle
 * callback.
 */
package com.brametor.android.core.ui;

import android.content.Context;

import com.brametor.android.core.util.ItsOnServiceConnector;

public abstract interface ActivityHost
{
  public abstract Context getContext();

  public abstract ItsOnServiceConnector getPreferences();

  public abstract ToggleCallback getToggleCallback();
}
