/*
 * Compares two ints by value, returning -1, 0 or 1; compare(3, 5) gives -1.
 */
package com.brarovel.gotoshop.utils;

public class IntegerCompat {
    public static int compare(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
