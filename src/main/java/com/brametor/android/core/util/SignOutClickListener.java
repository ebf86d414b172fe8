package com.brametor.android.core.util;

import android.content.DialogInterface;

/**
 * Signs out through owner only when no callback was given. With a callback set, a click does
 * nothing here.
 */
final class SignOutClickListener
  implements DialogInterface.OnClickListener
{
  final SignOutCallback callback;
  final ItsOnServiceConnector owner;

  SignOutClickListener(SignOutCallback paramSignOutCallback, ItsOnServiceConnector paramServiceConnector)
  {
    this.callback = paramSignOutCallback;
    this.owner = paramServiceConnector;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.callback == null)
      this.owner.signOut();
  }
}
