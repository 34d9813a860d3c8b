/* Stand-in for the platform's social user service: who follows whom. */
package com.torneno.security.user.service;

import com.torneno.exceptions.InsufficientPrivilegesException;

public interface UserService {
    void follow(String followerUsername, String usernameToFollow) throws InsufficientPrivilegesException;

    void unfollow(String followerUsername, String usernameToUnfollow) throws InsufficientPrivilegesException;
}
