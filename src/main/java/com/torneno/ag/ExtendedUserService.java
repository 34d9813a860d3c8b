/*
 * Declares the extended user operations looked up under SERVICE_NAME. They cover changing a
 * password given as a char array, username suggestions, user lookup by UUID, user queries, title
 * listing and deletion, and a paged list of active system administrators. As in the other extended
 * interfaces, several methods have a flag named after them with the suffix $UPDATES. Only the
 * flags for the two title deletions are true.
 */
package com.torneno.ag;

import com.torneno.common.query.Column;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Query;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidTitleException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.type.TypedValue;

import java.util.List;

public interface ExtendedUserService extends UserService {
  public static final String SERVICE_NAME = "personalization-extended-user-service";
  
  final static boolean getUsersListFromUuidsSafe$UPDATES = false;
  final static boolean queryUsers$UPDATES = false;
  final static boolean getTitlesPaging$UPDATES = false;
  final static boolean deleteTitles$UPDATES = true;
  final static boolean deleteTitle$UPDATES = true;
  final static boolean findActiveSystemAdminsPaging$UPDATES = false;
  

  public void changeUnhashedUserPassword(String login, char[] newPassword, boolean requireChangeAtNextLogon) throws PrivilegeException;
  public List<String> suggestUsernames(String partial, int max);
  /**
   * ConvertWith passes the uuids through UuidParameterConverter before they reach the
   * implementation.
   */
  public ResultList getUsersListFromUuidsSafe(@ConvertWith(UuidParameterConverter[].class) String[] uuids);
  
  /**
   * Deprecated form that takes criteria, ordering and paging separately. The overload below takes
   * them as one Query of TypedValue.
   */
  @Deprecated
  public ResultPageWithIdentifiers queryUsers(Criteria whenClause, Column[] orderby, PagingInfo pi);
  public ResultPageWithIdentifiers queryUsers(Query<TypedValue> query);
  public ResultPage getTitlesPaging(int operation, int sortColumn, Integer startIndex, Integer batchSize);
  
  public void deleteTitles(Long[] titleIds) throws PrivilegeException, InvalidTitleException;
  public void deleteTitle(final Long titleId) throws PrivilegeException, InvalidTitleException;
  
  public ResultPage findActiveSystemAdminsPaging(final boolean validity, int sortOrder, int sortColumn, Integer startIndex, Integer batchSize);
}
