/* Stand-in for the expression engine's Value: a value with its type. */
package com.torneno.core.expr.portable;

public class Value<T> {
    private final Type type;
    private final T value;

    public Value(Type type, T value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
