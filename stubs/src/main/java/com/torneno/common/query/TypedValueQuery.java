/* Stand-in for the platform's TypedValueQuery: where queries whose values are TypedValues are built. */
package com.torneno.common.query;

import com.torneno.suiteapi.type.TypedValue;

public final class TypedValueQuery {
    private TypedValueQuery() {
    }

    public static Query.Builder<TypedValue> builder() {
        return new Query.Builder<TypedValue>();
    }
}
