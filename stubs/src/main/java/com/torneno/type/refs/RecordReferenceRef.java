/* Stand-in for the platform's reference to a record. */
package com.torneno.type.refs;

public interface RecordReferenceRef {
}
