/*
 * Keeps the pending PlanShareEntry assignments, with a cursor counting how many from the front
 * have been processed. addOrReplace only replaces entries at or after the cursor, and isComplete
 * reports when the cursor reaches the size. Clear, removal, replacement and cursor updates lock on
 * a private object. syncAll sends every entry to the service manager.
 */
package com.brametor.android.core.ui;

import java.util.ArrayList;

/**
 * Pending plan assignments of the plan share screen.
 */
public final class PlanShareList extends ArrayList {
  final SubscriberPlanShareActivity owner;

  public int cursor = 0;
  
  Object lock = new Object();

  /**
   * Object constructor.
   * @param  activity  A SubscriberPlanShareActivity reference
   */
  public PlanShareList(final SubscriberPlanShareActivity activity) {
    owner = activity;
  }
  
  /** {@inheritDoc} */
  @Override
  public boolean add(Object entry) {
    // Routing add through addOrReplace means an entry whose subscription id is already pending at
    // or after the cursor is replaced instead of duplicated.
    return addOrReplace((PlanShareEntry)entry);
  }

  /** {@inheritDoc} */
  @Override
  public void clear() {
    synchronized(lock) {
      // The cursor is reset together with the contents so it never points past the end.
      cursor = 0;
      super.clear();
    }
  }
  
  public void syncAll() {
    for (int i = 0; i < size(); i++) {
      PlanShareEntry entry = (PlanShareEntry)get(i);
      // Sends each entry in list order, including those before the cursor.
      owner.serviceManager.reassignSubscription(entry.subscriptionId, entry.identity);
    }
  }

  /**
   * Removes only the first entry with this id. If it sat before the cursor, the cursor moves back
   * one so it still covers the same processed entries, e.g. cursor 3 after removing index 1
   * becomes 2.
   */
  public void removeByPlanId(long id) {
    synchronized(lock) {
      for (int i = 0; i < size(); i++) {
        PlanShareEntry entry = (PlanShareEntry)get(i);
        if (entry.subscriptionId == id) {
          remove(i);
          if (i < cursor) {
            cursor--;
          }
          return;
        }
      } 
    }
  }
  
  /**
   * Replaces the entry with the same subscription id found at or after the cursor,
   * otherwise appends the entry.
   */
  public boolean addOrReplace(PlanShareEntry entry) {
    synchronized(lock) {
      PlanShareEntry srchEntry = null;
      boolean found = false;
      int index = 0;
      
      // The search starts at the cursor, so an entry for the same id before the cursor is kept and
      // the new one is appended, e.g. with cursor 2 and a match at index 0, the entry goes to the
      // end.
      for (index = cursor; index < size(); index++) {
        srchEntry = (PlanShareEntry)get(index);
        if (srchEntry.subscriptionId == entry.subscriptionId) {
          found = true;
          break;
        }
      }
      
      if (found) {
        try {
          set(index, entry);
        } catch (IndexOutOfBoundsException e) {
          SubscriberPlanShareActivity.logger.warn("Exception: " + e.getMessage());
          e.printStackTrace();
          return false;
        }
      } else {
        try {
          // The two-argument add is not overridden, so appending here does not recurse back into
          // addOrReplace.
          add(size(), entry);
        } catch (IndexOutOfBoundsException e) {
          SubscriberPlanShareActivity.logger.warn("Exception: " + e.getMessage());
          e.printStackTrace();
          return false;
        }
      }
      return true;
    }
  }
  
  /**
   * Advances the cursor by one processed entry.
   */
  public void incrementCount() {
    synchronized(lock) {
      cursor++;
    }
  }

  public boolean isComplete() {
    boolean rc = false;
    
    synchronized(lock) {
      // Complete when the cursor equals the size, which includes an empty list with the cursor at
      // 0.
      rc = size() == cursor;
    }
    
    return rc;
  }
}
