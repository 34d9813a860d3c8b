/* Stand-in for the platform's validator of typed-value queries: walks the selected columns and the criteria. */
package com.torneno.common.query;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Type.PropertyDescriptor;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Arrays;

import org.apache.log4j.Logger;

public abstract class TypedValueQueryValidator {
    private static final Logger LOG = Logger.getLogger(TypedValueQueryValidator.class);

    private final ServiceContext serviceContext;
    private final PropertyDescriptor[] properties;
    private final TypedValueCriteriaValidatorProvider criteriaValidatorProvider;

    protected TypedValueQueryValidator(ServiceContext serviceContext, PropertyDescriptor[] properties,
        TypedValueCriteriaValidatorProvider criteriaValidatorProvider) {
        this.serviceContext = serviceContext;
        this.properties = properties == null ? new PropertyDescriptor[0] : properties.clone();
        this.criteriaValidatorProvider = criteriaValidatorProvider;
    }

    /* Checks a grouping/aggregation query; may change the query through the builder. */
    protected abstract void validateGrouping(Query.Builder<TypedValue> builder, Aggregation aggregation,
        PagingInfo pagingInfo);

    /* The type of a field a filter may use; throws when the field cannot be filtered on. */
    public abstract Type validateFieldDefinitionForFilter(String field);

    /* The value a filter compares its field with. */
    public abstract TypedValue getValue(Filter filterToValidate);

    /**
     * Checks the selected columns and every filter and logical expression of the criteria.
     * Returns the query itself, or the query rebuilt by validateGrouping when it aggregates.
     */
    public Query<TypedValue> validate(Query<TypedValue> query) {
        if (query == null) {
            throw new IllegalArgumentException("No query to validate");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Validating " + query + " for "
                + (serviceContext == null ? null : serviceContext.getName()));
        }
        for (Column column : query.getProjection().getColumns()) {
            validateColumn(column);
        }
        validateCriteria(query.getCriteria());
        Aggregation aggregation = query.getAggregation();
        if (aggregation == null) {
            return query;
        }
        Query.Builder<TypedValue> builder = new Query.Builder<TypedValue>(query);
        validateGrouping(builder, aggregation, query.getPagingInfo());
        return builder.build();
    }

    private void validateColumn(Column column) {
        String field = column == null ? null : column.getField();
        for (PropertyDescriptor property : properties) {
            if (property.getName().equals(field)) {
                return;
            }
        }
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_INVALID_FIELD, field);
    }

    private void validateCriteria(Criteria criteria) {
        if (criteria == null || criteria instanceof Search) {
            return;
        }
        if (criteria instanceof Filter) {
            validateFilter((Filter) criteria);
        } else if (criteria instanceof LogicalExpression) {
            LogicalExpression expression = (LogicalExpression) criteria;
            validateLogicalOperator(expression.getOperator());
            for (Criteria condition : expression.getConditions()) {
                validateCriteria(condition);
            }
        } else {
            throw new IllegalArgumentException("Unsupported criteria: " + criteria.getClass().getName());
        }
    }

    private void validateFilter(Filter filter) {
        String field = filter.getField();
        Type fieldType = validateFieldDefinitionForFilter(field);
        FilterOperator op = filter.getOperator();
        TypedValue value = getValue(filter);
        FilterValidator filterValidator = op == null ? null : criteriaValidatorProvider.getFilterValidator(op);
        if (filterValidator == null) {
            throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD,
                String.valueOf(op), field, String.valueOf(value));
        }
        filterValidator.validateOperation(field, fieldType, op, value);
    }

    private void validateLogicalOperator(LogicalOperator op) {
        LogicalExpressionValidator validator = criteriaValidatorProvider.getLogicalExpressionValidator();
        LogicalOperator[] valid = validator == null ? null : validator.getValidLogicalOperators();
        if (op == null || valid == null || !Arrays.asList(valid).contains(op)) {
            throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_INVALID_LOGICAL_OPERATOR, String.valueOf(op));
        }
    }
}
