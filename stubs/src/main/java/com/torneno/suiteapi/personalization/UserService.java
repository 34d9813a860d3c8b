/* Stand-in for the suite API's UserService: only the methods this module calls. The engine stand-in
   (com.torneno.kougar.services.KougarUserService) and the module's UserServiceJavaImpl answer them. */
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.SuggestParam;

public interface UserService {
    boolean changePassword(String username, String newPassword);
    void changeUserPassword(String username, byte[] newPassword, boolean createTemporaryPassword);
    String createUser(User user);
    String[] createUsers(User[] users);
    void deactivateUser(String username);
    void deactivateUsers(String[] usernames);
    void reactivateUsers(String[] usernames);
    void unlockUser(String username);
    boolean doesUserExist(String username);
    User getUser(String username);
    ResultPage findUsersPaging(UserSearch search, int start, int max, Integer sort, Integer order);
    ResultPage getFavoriteUsers(int start, int max, Integer sort, Integer order);
    UserRank[] getRankList();
    UserRank[] getRankListForDisplay();
    Boolean[] getSystemActions(Integer[] actions);
    Boolean[] getUserActions(String username, Integer[] actions);
    ResultPage getUsersForGroupByRolePaging(Long groupId, Integer role, int start, int max, Integer sort, Integer order);
    boolean isUserInGroupByRole(String username, Long groupId, Integer role);
    boolean isPasswordValid(String username, String password);
    boolean isUserPasswordValid(String username, byte[] password);
    boolean loginAttempt(String username, boolean valid);
    ResultPage searchUsersPaging(String searchText, int start, int max, Integer sort, Integer order);
    String suggest(String query, int maxItems, SuggestParam[] params, Boolean groupResults);
    String suggest(String query, int maxItems, SuggestParam[] params, Boolean groupResults, Object filter);
}
