/*
 * Validates the criteria of user queries. A singleton provider maps each filter operator to one of
 * three shared category validators: equality, inequality or wildcard. Each category validator
 * limits which field type may be compared with which value type through its own static map. A
 * shared base class first rejects any non-equation operator on the record id field, then defers to
 * the inherited check. The provider also exposes the allowed operator symbols, the accepted
 * criteria classes, and a logical expression validator that permits only AND and OR.
 */
package com.torneno.ag;

import com.torneno.common.query.AbstractFilterCategoryValidator;
import com.torneno.common.query.Filter;
import com.torneno.common.query.FilterOperator;
import com.torneno.common.query.FilterOperatorCategory;
import com.torneno.common.query.FilterValidator;
import com.torneno.common.query.LogicalExpression;
import com.torneno.common.query.LogicalExpressionValidator;
import com.torneno.common.query.LogicalOperator;
import com.torneno.common.query.Search;
import com.torneno.common.query.TypedValueCriteriaValidatorProvider;
import com.torneno.core.expr.portable.Type;
import com.torneno.record.domain.RecordType;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;

public class UserQueryCriteriaValidatorProvider extends TypedValueCriteriaValidatorProvider {
  /**
   * Created before the static block below fills the two lists, which works only because the
   * constructor reads neither of them.
   */
  private final static UserQueryCriteriaValidatorProvider INSTANCE = new UserQueryCriteriaValidatorProvider();
  /**
   * Holds the symbols of the nine operators that getFilterValidator maps to a validator, grouped
   * by category in the same order as that switch.
   */
  private static ImmutableList<String> validOperators;
  /**
   * Lists the only criteria classes a user query may contain: logical expressions, filters and
   * searches.
   */
  private static final ImmutableList<Class> VALID_CRITERIA_TYPES;
  static {
    ImmutableList.Builder<String> builder = new ImmutableList.Builder<String>();
    builder.add(
        // FilterEqualityValidation
        FilterOperator.EQUALS.getSymbol(), FilterOperator.NOT_EQUALS.getSymbol(),
        // FilterInequalityValidation
        FilterOperator.GREATER_THAN.getSymbol(), FilterOperator.GREATER_EQUALS_THAN.getSymbol(),
        FilterOperator.LESS_THAN.getSymbol(), FilterOperator.LESS_EQUALS_THAN.getSymbol(),
        // FilterWildcardValidation
        FilterOperator.STARTS_WITH.getSymbol(), FilterOperator.ENDS_WITH.getSymbol(), FilterOperator.INCLUDES.getSymbol());
    // The Guava list is immutable, so getValidOperators can hand it out without copying.
    validOperators = builder.build();

    ImmutableList.Builder<Class> classBuilder = new ImmutableList.Builder<Class>();
    classBuilder.add(LogicalExpression.class, Filter.class, Search.class);
    VALID_CRITERIA_TYPES = classBuilder.build();
  }

  public static UserQueryCriteriaValidatorProvider getInstance() {
    return INSTANCE;
  }

  protected UserQueryCriteriaValidatorProvider() {
  }

  @Override
  public FilterValidator getFilterValidator(FilterOperator filterOperator) {
    // Any operator outside the nine listed yields null rather than an exception, so callers must
    // handle a null validator. A null operator makes the switch throw NullPointerException.
    switch (filterOperator) {
      case EQUALS :
        return FilterEqualityValidation.INSTANCE;
      case NOT_EQUALS :
        return FilterEqualityValidation.INSTANCE;
      case GREATER_THAN :
        return FilterInequalityValidation.INSTANCE;
      case GREATER_EQUALS_THAN :
        return FilterInequalityValidation.INSTANCE;
      case LESS_THAN :
        return FilterInequalityValidation.INSTANCE;
      case LESS_EQUALS_THAN :
        return FilterInequalityValidation.INSTANCE;
      case STARTS_WITH :
        return FilterWildcardValidation.INSTANCE;
      case ENDS_WITH :
        return FilterWildcardValidation.INSTANCE;
      case INCLUDES :
        return FilterWildcardValidation.INSTANCE;
      default :
        return null;
    }
  }

  @Override
  public LogicalExpressionValidator getLogicalExpressionValidator() {
    return UserQueryLogicalExpressionValidator.INSTANCE;
  }

  public ImmutableList<String> getValidOperators() {
    return validOperators;
  }

  // ////////////////////////////////////////////////////////////////////
  // AbstractFilterCategoryValidator
  // ////////////////////////////////////////////////////////////////////
  private static abstract class AbstractUserQueryFilterCategoryValidator extends AbstractFilterCategoryValidator {
    /**
     * Runs the record id rule before the inherited type check, so an operator that is invalid on
     * that field is reported as such even when the types would match.
     */
    @Override
    public void validateOperation(String fieldDotNotation, Type leftType, FilterOperator op, TypedValue value) {
      // The record id field only accepts operators of the equation category
      if (!FilterOperatorCategory.EQUATION.equals(getFilterOperatorCategory()) &&
          RecordType.RECORD_ID_PROP_DESC.getName().equals(fieldDotNotation)) {
        // For example, a STARTS_WITH filter on the record id field comes through the wildcard
        // validator, whose category is WILDCARD, and is rejected here. An EQUALS filter on the
        // same field passes on to the type check.
        throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_FILTER_CANNOT_APPLY_OPERATOR_TO_FIELD,
            op.toString(), fieldDotNotation, value.toString());
      }
      // The inherited check presumably looks up leftType in getValidOperationsMap and checks the
      // value's type against the allowed set.
      super.validateOperation(fieldDotNotation, leftType, op, value);
    }
  }

  protected static class FilterEqualityValidation extends AbstractUserQueryFilterCategoryValidator {
    private final static FilterEqualityValidation INSTANCE = new FilterEqualityValidation();

    private FilterEqualityValidation() {
    }

    /**
     * Keys are field types and values are the value types each may be compared with. For example,
     * a USER field accepts a STRING or USERNAME value, while a USERID field accepts only a USERID
     * value.
     */
    private final static HashMap<Type, ImmutableSet<Type>> validEqualityMap;
    static {
      validEqualityMap = new HashMap<Type, ImmutableSet<Type>>();
      validEqualityMap.put(Type.BOOLEAN, ImmutableSet.of(Type.BOOLEAN));
      validEqualityMap.put(Type.STRING, ImmutableSet.of(Type.STRING));
      validEqualityMap.put(Type.USER, ImmutableSet.of(Type.STRING, Type.USERNAME));
      validEqualityMap.put(Type.USERNAME, ImmutableSet.of(Type.STRING, Type.USERNAME));
      validEqualityMap.put(Type.USERID, ImmutableSet.of(Type.USERID));
    }

    @Override
    public Map getValidOperationsMap() {
      return validEqualityMap;
    }

    @Override
    public FilterOperatorCategory getFilterOperatorCategory() {
      return FilterOperatorCategory.EQUATION;
    }
  }

  protected static class FilterInequalityValidation extends AbstractUserQueryFilterCategoryValidator {
    private final static FilterInequalityValidation INSTANCE = new FilterInequalityValidation();

    private FilterInequalityValidation() {
    }

    /**
     * Only a STRING field compared with a STRING value is listed, so ordering comparisons on user,
     * username, user id or boolean fields find no entry.
     */
    private final static HashMap<Type, ImmutableSet<Type>> validInequalityMap = new HashMap<Type, ImmutableSet<Type>>();

    static {
      validInequalityMap.put(Type.STRING, ImmutableSet.of(Type.STRING));
    }

    @Override
    public Map getValidOperationsMap() {
      return validInequalityMap;
    }

    @Override
    public FilterOperatorCategory getFilterOperatorCategory() {
      return FilterOperatorCategory.INEQUALITY;
    }
  }

  protected static class FilterWildcardValidation extends AbstractUserQueryFilterCategoryValidator {
    private final static FilterWildcardValidation INSTANCE = new FilterWildcardValidation();

    private FilterWildcardValidation() {
    }

    /**
     * As with inequality, wildcard matching is listed only for STRING fields with STRING values.
     */
    private final static HashMap<Type, ImmutableSet<Type>> validWildcardMap = new HashMap<Type, ImmutableSet<Type>>();

    static {
      validWildcardMap.put(Type.STRING, ImmutableSet.of(Type.STRING));
    }

    @Override
    public Map getValidOperationsMap() {
      return validWildcardMap;
    }

    @Override
    public FilterOperatorCategory getFilterOperatorCategory() {
      return FilterOperatorCategory.WILDCARD;
    }
  }

  // ////////////////////////////////////////////////////////////////////
  // Logical Expression Validator
  // ////////////////////////////////////////////////////////////////////
  private static class UserQueryLogicalExpressionValidator implements LogicalExpressionValidator {
    final static UserQueryLogicalExpressionValidator INSTANCE = new UserQueryLogicalExpressionValidator();
    /**
     * Only these two connectives may join sub-criteria; any other logical operator is not in this
     * array.
     */
    private static final LogicalOperator[] ops = { LogicalOperator.AND, LogicalOperator.OR };

    @Override
    public LogicalOperator[] getValidLogicalOperators() {
      return ops;
    }
  }

  /**
   * Suppresses the raw-type warning from ImmutableList<Class>, along with every other warning in
   * this method.
   */
  @SuppressWarnings("all")
  public ImmutableList<Class> getValidCriteriaTypes() {
    return VALID_CRITERIA_TYPES;
  }
}
