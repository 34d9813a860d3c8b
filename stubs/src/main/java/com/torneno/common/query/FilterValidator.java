/* Stand-in for the platform's filter validator: refuses a filter whose operator does not fit the field and value. */
package com.torneno.common.query;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypedValue;

public interface FilterValidator {
    void validateOperation(String fieldDotNotation, Type leftType, FilterOperator op, TypedValue value);
}
