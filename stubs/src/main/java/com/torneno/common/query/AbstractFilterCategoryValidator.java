/* Stand-in for the platform's filter validator of one operator category: a map from field type to the value types it accepts. */
package com.torneno.common.query;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Collection;
import java.util.Map;

public abstract class AbstractFilterCategoryValidator implements FilterValidator {

    /* Field type -> collection of the value types accepted for it. */
    public abstract Map getValidOperationsMap();

    public abstract FilterOperatorCategory getFilterOperatorCategory();

    @Override
    public void validateOperation(String fieldDotNotation, Type leftType, FilterOperator op, TypedValue value) {
        Object accepted = getValidOperationsMap().get(leftType);
        Type rightType = typeOf(value);
        if (rightType == null || !(accepted instanceof Collection) || !((Collection<?>) accepted).contains(rightType)) {
            throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD,
                String.valueOf(op), fieldDotNotation, String.valueOf(value));
        }
    }

    private static Type typeOf(TypedValue value) {
        if (value == null || value.getInstanceType() == null) {
            return null;
        }
        try {
            return Type.getType(value.getInstanceType());
        } catch (IllegalArgumentException unknownType) {
            return null;
        }
    }
}
