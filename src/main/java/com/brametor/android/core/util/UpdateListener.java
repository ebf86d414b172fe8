package com.brametor.android.core.util;

/**
 * Interface for classes that receive notification of an update.
 */
public interface UpdateListener {

  /**
   * Called to notify that there is an update waiting to take place.
   */
  void notifyUpdate();

}
