/* Stand-in for the suite API's UserProfileService: only the methods this module calls. The engine stand-in
   (com.torneno.kougar.services.KougarUserProfileService) and the module's UserProfileServiceJavaImpl answer them. */
package com.torneno.suiteapi.personalization;

import com.torneno.suiteapi.common.ResultPage;

import java.sql.Timestamp;

public interface UserProfileService {
    String createUser(UserProfile user);
    String[] createUsers(UserProfile[] users);
    void updateUser(UserProfile user);
    UserProfile getUser(String username);
    UserProfile[] getUsers(String[] usernames);
    Timestamp[] getUsersCreation(String[] usernames);
    ResultPage findAllUsersPaging(boolean activeOnly, int start, int max, int sort, int order);
    UserPreferences getUserPreferences();
    void setUserPreferences(UserPreferences preferences);
}
