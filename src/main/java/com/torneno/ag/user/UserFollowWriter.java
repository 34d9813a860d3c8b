/*
 * Writer that makes one user follow or stop following another, as the flag chooses. A privilege
 * failure is logged and swallowed, so execute returns normally.
 */
package com.torneno.ag.user;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.expression.Writer;

import org.apache.log4j.Logger;

public class UserFollowWriter implements Writer {
  private final UserService userService;
  private final String followerUsername;
  private final String usernameToFollow;
  private final boolean follow;

  private static final Logger LOG = Logger.getLogger(UserFollowWriter.class.getName());

  public UserFollowWriter(UserService userService, String followerUsername, String usernameToFollow, boolean follow) {
    this.userService = userService;
    this.followerUsername = followerUsername;
    this.usernameToFollow = usernameToFollow;
    this.follow = follow;
  }

  public void execute() {
    try {
      if (follow) {
        userService.follow(followerUsername, usernameToFollow);
      } else {
        userService.unfollow(followerUsername, usernameToFollow);
      }
    } catch (InsufficientPrivilegesException e) {
      // The exception is joined into the message text instead of being passed as a throwable, so
      // the log line carries no stack trace.
      LOG.error("An unexpected error occurred when attempting to make " + followerUsername + " a follower of " + usernameToFollow + ". " + e);
    }
  }
}
