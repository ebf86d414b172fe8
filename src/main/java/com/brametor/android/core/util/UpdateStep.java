package com.brametor.android.core.util;

/**
 * Enumeration used to describe what step in the update process that is currently occurring.
 */
public enum UpdateStep {

  /**
   * Declaration order fixes ordinal() and compareTo(), so reordering changes both.
   */
  CHECK_FOR_UPDATE,
  CHECK_FOR_UPDATE_USER_INIT,
  CHECK_FOR_UPDATE_OOBE_MANDATORY,
  DEFER,
  WAIT_FOR_WIFI,
  DOWNLOAD_ARTIFACTS,
  LAUNCH_ACTIVITY,
  REBOOT

}
