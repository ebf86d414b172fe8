/*
 * Click listener that does nothing, so a button can stay visible without any action.
 */
package com.brametor.android.core.util;

import android.content.DialogInterface;

final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
