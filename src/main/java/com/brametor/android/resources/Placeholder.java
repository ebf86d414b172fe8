/*
 * Declares an empty final class that defines no fields or methods.
 */
package com.brametor.android.resources;

public final class Placeholder {
}
