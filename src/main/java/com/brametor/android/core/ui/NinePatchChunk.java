/*
 * Turns a nine-patch chunk byte array into padding and the x-division, y-division and color
 * arrays. parse reads every field in a fixed order from one buffer: a flag byte, three count
 * bytes, two skipped words, four padding ints, one more skipped word, then the three int arrays in
 * turn.
 */
package com.brametor.android.core.ui;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Parses the serialized nine-patch chunk of a compiled PNG.
 */
final class NinePatchChunk {
    public final Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;
 
    private static void readInts(int[] array, ByteBuffer buffer) {
        int count = array.length;
        for (int i = 0; i < count; i++) {
            array[i] = buffer.getInt();
        }
    }
 
    private static void checkDivision(int count) {
        // Counts must be even and non-zero, so 2 or 4 pass while 0 or 3 throw.
        if (count == 0 || (count & 1) != 0) {
            throw new RuntimeException("invalid nine-patch: " + count);
        }
    }
 
    public static NinePatchChunk parse(byte[] data) {
        // Multi-byte ints are read in the device's native byte order.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
 
        NinePatchChunk chunk = null;
 
        // A zero first byte means there is no chunk
        if (buffer.get() != 0) {
            chunk = new NinePatchChunk();
 
            // Each count is one signed byte, so a stored value above 127 yields a negative length
            // and the array allocation throws.
            chunk.xDivs = new int[buffer.get()];
            chunk.yDivs = new int[buffer.get()];
            chunk.colors = new int[buffer.get()];
 
            checkDivision(chunk.xDivs.length);
            checkDivision(chunk.yDivs.length);
 
            // Skip two unused 32 bit fields
            buffer.getInt();
            buffer.getInt();
            chunk.padding.left = buffer.getInt();
            chunk.padding.right = buffer.getInt();
            chunk.padding.top = buffer.getInt();
            chunk.padding.bottom = buffer.getInt();
 
            // Skip 32 bit pad
            buffer.getInt();
 
            // Data shorter than the counts require makes getInt throw BufferUnderflowException.
            readInts(chunk.xDivs, buffer);
            readInts(chunk.yDivs, buffer);
            readInts(chunk.colors, buffer);
        }
 
        return chunk;
    }
}
