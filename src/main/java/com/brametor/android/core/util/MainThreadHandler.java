package com.brametor.android.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Bound to the main looper, so bind() always runs on the main thread, whichever thread sends the
 * message.
 */
final class MainThreadHandler extends Handler {
  final ItsOnServiceConnector owner;

  /**
   * Construct the MainThreadHandler with the handler back to the owning ItsOnServiceConnector
   * instance
   *
   * @param owner the ItsOnServiceConnector instance
   * @param context context needed to constructor the handler
   */
  public MainThreadHandler(ItsOnServiceConnector owner, Context context) {
    // Get the main looper
    super(context.getMainLooper());
    this.owner = owner;
  }

  /**
   * Handle the message and attempt to bind to the ItsOnService
   *
   * @param msg the message
   */
  @Override
  public final void handleMessage(Message msg) {
    // Any message, whatever its contents, triggers a bind attempt.
    owner.bind();
  }
}
