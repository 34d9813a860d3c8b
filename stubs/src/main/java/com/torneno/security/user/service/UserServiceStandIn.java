/* Stand-in for the platform's social user service: keeps who follows whom in memory and logs each change. */
package com.torneno.security.user.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class UserServiceStandIn implements UserService {
    private static final Logger LOG = Logger.getLogger(UserServiceStandIn.class);

    private final Map<String, Set<String>> followed = new HashMap<String, Set<String>>();

    public UserServiceStandIn() {
    }

    @Override
    public synchronized void follow(String followerUsername, String usernameToFollow) {
        Set<String> users = followed.get(followerUsername);
        if (users == null) {
            users = new TreeSet<String>();
            followed.put(followerUsername, users);
        }
        users.add(usernameToFollow);
        LOG.info(followerUsername + " follows " + usernameToFollow);
    }

    @Override
    public synchronized void unfollow(String followerUsername, String usernameToUnfollow) {
        Set<String> users = followed.get(followerUsername);
        if (users != null) {
            users.remove(usernameToUnfollow);
        }
        LOG.info(followerUsername + " no longer follows " + usernameToUnfollow);
    }

    /* The users the follower follows. */
    public synchronized Set<String> getFollowed(String followerUsername) {
        Set<String> users = followed.get(followerUsername);
        return users == null ? Collections.<String>emptySet() : new TreeSet<String>(users);
    }
}
