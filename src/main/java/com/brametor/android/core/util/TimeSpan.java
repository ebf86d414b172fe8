/*
 * Immutable amount-and-unit pair that toTimeSpan builds and formatTimeSpan reads through package
 * access. Equality compares both fields.
 */
package com.brametor.android.core.util;

public final class TimeSpan {
    final int amount;
    final DurationUnit unit;

    public TimeSpan(int amount, DurationUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    @Override
    public final boolean equals(Object obj) {
        TimeSpan other = (TimeSpan) obj;
        return this.amount == other.amount && this.unit == other.unit;
    }

    @Override
    public final int hashCode() {
        // A null unit adds 0 to the hash.
        return 31 * amount + (unit == null ? 0 : unit.hashCode());
    }
}
