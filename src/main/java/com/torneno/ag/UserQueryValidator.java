/*
 * Validates queries over users. The allowed fields are the instance properties of the user profile
 * data type, looked up once at class load with an administrator context, plus an extra string
 * field named id. Grouping and aggregation are always refused. Filter fields resolve to their
 * declared type by exact name, and filter values are read as typed values.
 */
package com.torneno.ag;

import com.torneno.common.dml.Dml;
import com.torneno.common.query.Aggregation;
import com.torneno.common.query.Filter;
import com.torneno.common.query.Query;
import com.torneno.common.query.TypedValueQueryValidator;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Type.PropertyDescriptor;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.UserProfile;

public class UserQueryValidator extends TypedValueQueryValidator {
  /**
   * Static and filled once in the static block, so every validator instance checks against the
   * same field list.
   */
  private final static PropertyDescriptor[] properties;
  /**
   * The id field of a user.
   */
  public final static PropertyDescriptor ID = new PropertyDescriptor(Type.STRING, "id");
  static {
    // Runs during class initialization, so a failed type lookup here surfaces as an initialization
    // error the first time the class is used.
    final ServiceContext sc = ServiceContextFactory.getAdministratorServiceContext();
    final TypeService ts = ServiceLocator.getTypeService(sc);
    final Datatype userProfileDataType = ts.getTypeByQualifiedName(UserProfile.QNAME);
    PropertyDescriptor[] instanceProperties = Type.getType(userProfileDataType.getId()).getInstanceProperties();
    properties = Dml.join(instanceProperties, ID);
  }


  public UserQueryValidator(ServiceContext sc, UserQueryCriteriaValidatorProvider criteriaValidatorProvider) {
    super(sc, properties, criteriaValidatorProvider);
  }

  @Override
  protected void validateGrouping(Query.Builder builder, Aggregation aggregation, PagingInfo pagingInfo) {
    throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_GROUPING_AND_AGGREGATION_NOT_SUPPORTED);
  }

  @Override
  /**
   * @throws AppianRuntimeException when the field to be validated isn't a valid field for the user type.
   */
  public Type validateFieldDefinitionForFilter(String field) {
    // Linear, case-sensitive match by name; if two descriptors share a name, the earlier one in
    // properties decides the type.
    for (int i = 0; i < properties.length; i++) {
      if (field.equals(properties[i].getName()))
        return properties[i].getType();
    }
    throw new AppianRuntimeException(ErrorCode.QUERY_VALIDATOR_INVALID_FIELD, field);
  }

  @Override
  public TypedValue getValue(Filter filterToValidate) {
    // The cast assumes every filter value is a TypedValue; any other value type throws
    // ClassCastException here.
    return (TypedValue) filterToValidate.getValue();
  }
}
