/* Stand-in for the suite API's LocalObject: a reference to an object by type and id. */
package com.torneno.suiteapi.common;

public class LocalObject {
    private final Integer type;
    private final Long id;

    public LocalObject(Integer type, Long id) {
        this.type = type;
        this.id = id;
    }

    public boolean equals(LocalObject other) {
        return other != null && type.equals(other.type) && id.equals(other.id);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocalObject && equals((LocalObject) other);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + id.hashCode();
    }
}
