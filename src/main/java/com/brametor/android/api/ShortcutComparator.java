package com.brametor.android.api;

import java.util.Comparator;

public class ShortcutComparator implements Comparator<ParcelableShortcut>{

  @Override
  public int compare(ParcelableShortcut o1, ParcelableShortcut o2) {
      
      int right1 = o1.getShortcutType();
      int right2 = o2.getShortcutType();
      // Shortcuts of type 2 sort first, then type 3, then the rest by display name
      if (right1 != right2)
      {
          if (right1 == 2 ) {
            return -1;
         }
          else if (right2 == 2 ) {
            return 1;
          }
          else if (right1 == 3 ) {
            return -1;
          }
          else if (right2 == 3 ) {
            return 1;
          }
      }
      
      // A null name sorts before any non-null name; two null names count as equal. Same-type
      // shortcuts fall through to here.
      int result = 0;
      String displayName1 = o1.getLauncherDisplayName();
      String displayName2 = o2.getLauncherDisplayName();
      if (displayName1 != null && displayName2!= null) {
          result = displayName1.compareToIgnoreCase(displayName2);
      }
      else if (displayName1 != null) {
          result = 1;
      }
      else if (displayName2 != null) {
          result = -1;
      }
      return result;
  }

}
