/* Stand-in for the expression engine's Dictionary: a small record of named values. */
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;
import com.torneno.services.ServiceContext;

public class Dictionary {
    private final String[] keys;
    private final Value[] values;

    public Dictionary(String[] keys, Value[] values) {
        if (keys == null || values == null || keys.length != values.length) {
            throw new IllegalArgumentException("A dictionary needs as many values as keys");
        }
        this.keys = keys.clone();
        this.values = values.clone();
    }

    /* The index of the key, or -1 when the dictionary has no such key. */
    public int getIndex(String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public Value getValueAtIndex(int index) {
        return values[index];
    }

    public void setValueAtIndex(ServiceContext sc, Value value, int index) {
        values[index] = value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keys.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(keys[i]).append('=').append(values[i]);
        }
        return sb.append('}').toString();
    }
}
