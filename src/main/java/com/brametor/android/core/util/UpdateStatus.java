/*
 * Updater states. They are sent by constant name, so renaming a constant changes the text
 * receivers have to parse.
 */
package com.brametor.android.core.util;

/**
 * Status the updater reports with its progress broadcast (UPDATE_STATUS_EXTRA, by enum name).
 */
public enum UpdateStatus {
  NO_UPDATE_AVAILABLE,
  CONTACTING_UPDATE_SERVER,
  DOWNLOADING,
  UPGRADE_AVAILABLE_MANDATORY_OOBE,
  READY_TO_REBOOT,
  READY_TO_REBOOT_RECOVERY,
  ERROR
}
