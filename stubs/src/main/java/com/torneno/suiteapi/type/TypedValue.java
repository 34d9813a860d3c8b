/* Stand-in for the suite API's TypedValue: a value with the id of its data type. */
package com.torneno.suiteapi.type;

public class TypedValue {
    private final Long instanceType;
    private final Object value;

    public TypedValue(Long instanceType, Object value) {
        this.instanceType = instanceType;
        this.value = value;
    }

    public Long getInstanceType() {
        return instanceType;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TypedValue)) {
            return false;
        }
        TypedValue other = (TypedValue) o;
        return eq(instanceType, other.instanceType) && eq(value, other.value);
    }

    @Override
    public int hashCode() {
        return 31 * (instanceType == null ? 0 : instanceType.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return String.valueOf(value) + " (type " + instanceType + ")";
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
