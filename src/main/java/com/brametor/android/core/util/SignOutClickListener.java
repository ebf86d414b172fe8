/*
 * Dialog button listener that tells its owner to sign out, but only when it holds no callback.
 * With a callback set, a click does nothing, and the button index is ignored.
 */
package com.brametor.android.core.util;

import android.content.DialogInterface;

final class SignOutClickListener
  implements DialogInterface.OnClickListener
{
  final SignOutCallback callback;
  final ItsOnServiceConnector owner;

  SignOutClickListener(SignOutCallback callback, ItsOnServiceConnector owner)
  {
    this.callback = callback;
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    if (this.callback == null)
      this.owner.signOut();
  }
}
