/*
 * An ArrayAdapter whose rows are built by UiHelper.bindShortcutView with big icons, the compact
 * flag and the service connector as the icon source.
 */
package com.brametor.android.core.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brametor.android.api.ParcelableShortcut;
import com.brametor.android.core.util.IconSize;
import com.brametor.android.core.util.ItsOnServiceConnector;
import com.brametor.android.core.util.UiHelper;

/**
 * List adapter showing shortcuts.
 */
public final class ShortcutAdapter extends ArrayAdapter<ParcelableShortcut> {
  private ItsOnServiceConnector iconCache;
  private boolean compact = false;

  public ShortcutAdapter(final Context ctx, ItsOnServiceConnector ic, boolean cpct) {
    // The resource id is 0 because getView never uses ArrayAdapter's own inflation.
    super(ctx, 0);
    compact = cpct;
    iconCache = ic;
  }
  
  /** {@inheritDoc} */
  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    // Passing convertView lets bindShortcutView reuse a recycled row.
    return UiHelper.bindShortcutView(getItem(position), super.getContext(), compact, iconCache, IconSize.BIG, convertView);
  }
}
