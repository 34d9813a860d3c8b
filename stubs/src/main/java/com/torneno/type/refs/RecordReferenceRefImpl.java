/* Stand-in for the platform's record reference: the record's identifier and an optional display name. */
package com.torneno.type.refs;

public class RecordReferenceRefImpl implements RecordReferenceRef {
    private final String identifier;
    private final String displayName;

    public RecordReferenceRefImpl(String identifier, String displayName) {
        this.identifier = identifier;
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecordReferenceRefImpl
            && java.util.Objects.equals(identifier, ((RecordReferenceRefImpl) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier == null ? 0 : identifier.hashCode();
    }

    @Override
    public String toString() {
        return displayName == null ? identifier : identifier + " (" + displayName + ")";
    }
}
