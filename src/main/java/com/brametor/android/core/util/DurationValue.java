/*
 * Holds an immutable amount paired with a DurationUnit2, where equality and hashing both use the
 * two fields, so equal values hash alike.
 */
package com.brametor.android.core.util;

public final class DurationValue {
    final int value;
    final DurationUnit2 unit;

    public DurationValue(int value, DurationUnit2 unit) {
        this.value = value;
        this.unit = unit;
    }

    @Override
    public final boolean equals(Object obj) {
        DurationValue other = (DurationValue) obj;
        return value == other.value && unit == other.unit;
    }

    @Override
    public final int hashCode() {
        // A null unit adds 0, so value 2 with no unit hashes to 62.
        return 31 * value + (unit != null ? unit.hashCode() : 0);
    }
}
