/* Stand-in for the platform's record type: the descriptor of the record id property. */
package com.torneno.record.domain;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Type.PropertyDescriptor;

public final class RecordType {
    public static final PropertyDescriptor RECORD_ID_PROP_DESC = new PropertyDescriptor(Type.STRING, "id");

    private RecordType() {
    }
}
