/* Stand-in for the platform's data manipulation helpers: joining an element to an array. */
package com.torneno.common.dml;

import java.util.Arrays;

public final class Dml {
    private Dml() {
    }

    /* A new array: the elements of the array followed by the element. */
    public static <T> T[] join(T[] array, T element) {
        T[] joined = Arrays.copyOf(array, array.length + 1);
        joined[array.length] = element;
        return joined;
    }
}
