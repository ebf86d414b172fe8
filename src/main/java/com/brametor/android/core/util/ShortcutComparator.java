package com.brametor.android.core.util;

import com.brametor.android.api.ParcelableShortcut;

import java.util.Comparator;

public final class ShortcutComparator implements Comparator {

  @Override
  public final int compare(Object x, Object y) {
    ParcelableShortcut left = (ParcelableShortcut) x;
    ParcelableShortcut right = (ParcelableShortcut) y;

    // Order by action that should be prioritized.
    int leftType = left.getShortcutType();
    int rightType = right.getShortcutType();
    // Type 2 sorts first, then type 3; other unequal types fall through to the label comparison.
    if (leftType != rightType) {
      if (leftType == 2) {
        return -1;
      }
      if (rightType == 2) {
        return 1;
      }
      if (leftType == 3) {
        return -1;
      }
      if (rightType == 3) {
        return 1;
      }
    }

    // Will now order according to launcher label.
    int result = 0;
    String leftString = left.getLauncherDisplayName();
    String rightString = right.getLauncherDisplayName();
    // A null label sorts after any non-null label; two null labels compare as equal.
    if (leftString != null && rightString != null) {
      result = leftString.compareToIgnoreCase(rightString);
    } else if (leftString != null) {
      result = -1;
    } else if (rightString != null) {
      result = 1;
    }

    return result;
  }

}
