/*
 * Adds user-service operations on top of the inherited implementation: a password change from a
 * plain password, validated user queries and username suggestions. setKougarService must run
 * first, because it stores the engine service both in the parent and, cast to ExtendedUserService,
 * in kougarService, which queryUsers then calls. A password change hashes the new password and
 * stores it through the inherited changeUserPassword. It then either re-keys the caller's own
 * secured values or clears the target user's secured values.
 */
package com.torneno.ag;

import com.torneno.ag.security.PasswordConfig;
import com.torneno.ag.security.PasswordHasher;
import com.torneno.ag.security.SaltCreator;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.crypto.Cryptographer;
import com.torneno.common.crypto.CryptographerProvider;
import com.torneno.common.query.Column;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.Query;
import com.torneno.common.query.TypedValueQuery;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.external.service.ExternalSystemService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.security.auth.AppianUserDetails;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.google.common.collect.Lists;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Wrapper for KougarImpl to allow adding extra functionality beyond the buffet
 */
public class ExtendedUserServiceJavaImpl extends UserServiceJavaImpl {

  /**
   * The same object handed to the parent, kept here under its extended type; it is null until
   * setKougarService runs.
   */
  private ExtendedUserService kougarService;

  @Override
  public void setKougarService(UserService kougarImpl) {
    super.setKougarService(kougarImpl);
    // Throws ClassCastException if the supplied implementation is not an ExtendedUserService.
    this.kougarService = (ExtendedUserService) kougarImpl;
  }

  public void changeUnhashedUserPassword(String username, char[] unhashedNewPassword,
      boolean createTemporaryPassword) throws InvalidUserException, PrivilegeException {
    PasswordConfig config = ApplicationContextHolder.getBean(PasswordConfig.class);
    // Uses whichever hasher the configuration marks as current, with a per-username salt from
    // SaltCreator, so the plain password itself is never passed to changeUserPassword.
    PasswordHasher hasher = config.createCurrentPasswordHasher();
    SaltCreator saltCreator = ApplicationContextHolder.getBean(SaltCreator.class);
    String salt = saltCreator.getSaltForPasswordChange(username);
    changeUserPassword(username, hasher.hash(unhashedNewPassword, salt), createTemporaryPassword);

    AppianUserDetails userDetails = SpringSecurityContextHelper.getCurrentSecurityContext();
    // Re-keying applies only when the caller changes their own password and already has a key; in
    // every other case the named user's secured values are cleared. The name match uses
    // case-sensitive equals.
    if (userDetails.getName().equals(username) && userDetails.getScsKey() != null) {
      updateScsSecuredValues(unhashedNewPassword);
    } else {
      //admin resetting user password
      resetScsSecuredValues(username);
    }
  }

  public ResultPageWithIdentifiers queryUsers(Criteria criteria,
      Column[] columns, PagingInfo pagingInfo) {
    // Packs the three parts into one query so that they go through the same validation as the
    // Query overload.
    final Query<TypedValue> query = TypedValueQuery.builder()
        .select(columns)
        .criteria(criteria)
        .page(pagingInfo)
        .build();

    return queryUsers(query);
  }

  public ResultPageWithIdentifiers queryUsers(
      Query<TypedValue> query) {
    ServiceContext serviceContext = scp.get();
    UserQueryValidator validator = new UserQueryValidator(serviceContext,
        UserQueryCriteriaValidatorProvider.getInstance());
    // Validation runs before anything reaches the engine; the validated query is then unpacked
    // into criteria, a column array and paging, the form that kougarService.queryUsers takes.
    final Query<TypedValue> validatedQuery = validator.validate(query);

    final Criteria criteria = validatedQuery.getCriteria();
    List<Column> columnsList = validatedQuery.getProjection().getColumns();
    final Column[] columns = columnsList.toArray(new Column[columnsList.size()]);
    final PagingInfo pagingInfo = validatedQuery.getPagingInfo();

    return kougarService.queryUsers(criteria, columns, pagingInfo);
  }

  public List<String> suggestUsernames(String searchStr, int limit) {
    String suggestion = suggest(searchStr, limit, new SuggestParam[] { SUGGEST_PARAM_USERNAMES },
        Boolean.TRUE);
    List<String> usernames = Lists.newArrayList();
    try {
      // The engine's answer is parsed as an array of arrays, and element 1 of each row is taken.
      // For [[5,"jdoe"],[7,"asmith"]] the result is ["jdoe", "asmith"], and an empty array gives
      // an empty list.
      JSONArray jsonArr = new JSONArray(suggestion);
      for (int i = 0; i < jsonArr.length(); i++) {
        JSONArray result = jsonArr.getJSONArray(i);
        usernames.add(result.getString(1));
      }
    } catch (JSONException e) {
      // A malformed answer becomes an unchecked exception that carries the raw text.
      throw new RuntimeException("Could not parse result from engine: " + suggestion, e);
    }

    return usernames;
  }

  /**
   * Static final, so it is set when the class loads, before any instance can call
   * suggestUsernames.
   */
  private static final SuggestParam SUGGEST_PARAM_USERNAMES = new SuggestParam(
      AppianTypeLong.USERNAME, new String[] { "username" },
      new String[] { "firstName", "lastName", "username" },
      new String[] { "username" });


  private void resetScsSecuredValues(String username) {
    ExternalSystemService extSysService = ApplicationContextHolder.getBean(ExternalSystemService.class);
    extSysService.clearAllUserSecuredValues(username);
  }

  private void updateScsSecuredValues(char[] unhashedNewPassword) {
    CryptographerProvider cryptographerProvider = ApplicationContextHolder.getBean("userCryptographerProvider", CryptographerProvider.class);
    ExternalSystemService extSysService = ApplicationContextHolder.getBean(ExternalSystemService.class);
    // Fetched before hashAndSetScsKey replaces the key, so updateUserSecuredValues receives the
    // cryptographer obtained while the earlier key was still in place.
    Cryptographer userOldCryptographer = cryptographerProvider.get();
    AppianUserDetails userDetails = SpringSecurityContextHelper.getCurrentSecurityContext();
    userDetails.hashAndSetScsKey(unhashedNewPassword);
    extSysService.updateUserSecuredValues(userOldCryptographer);
  }
}
