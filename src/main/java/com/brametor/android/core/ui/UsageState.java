/*
 * Mutable used and total amounts plus a label bound to a CustomUI, starting at zero, zero and
 * null.
 */
package com.brametor.android.core.ui;

class UsageState {
  final CustomUI ui;
  int usedAmount = 0;
  int totalAmount = 0;
  String label;
  
  public UsageState(CustomUI ui) {
    this.ui = ui;
  }
  
  /**
   * Copies the amounts and label but binds the copy to the given ui.
   */
  public UsageState(CustomUI ui, UsageState copyFrom) {
    this.ui = ui;
    this.usedAmount = copyFrom.usedAmount;
    this.totalAmount = copyFrom.totalAmount;
    this.label = copyFrom.label;
  }
  
  /**
   * Only strictly positive amounts count, so zero or negative values mean none; clear returns all
   * three fields to their initial values.
   */
  public final boolean hasUsage() {
    return this.usedAmount > 0;
  }
  
  public final boolean hasTotal() {
    return this.totalAmount > 0;
  }

  public final void clear() {
    this.usedAmount = 0;
    this.totalAmount = 0;
    this.label = null;
  }
}
