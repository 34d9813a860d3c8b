/* Stand-in for the platform's provider of the validators a typed-value query's criteria are checked with. */
package com.torneno.common.query;

public abstract class TypedValueCriteriaValidatorProvider {

    protected TypedValueCriteriaValidatorProvider() {
    }

    /* The validator for filters with this operator, or null when the operator is not supported. */
    public abstract FilterValidator getFilterValidator(FilterOperator filterOperator);

    public abstract LogicalExpressionValidator getLogicalExpressionValidator();
}
