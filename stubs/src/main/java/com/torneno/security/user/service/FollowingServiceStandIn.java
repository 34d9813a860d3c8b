/* Stand-in for the platform's following service: keeps the records each user follows in memory and logs each change. */
package com.torneno.security.user.service;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.type.refs.RecordReferenceRef;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class FollowingServiceStandIn implements FollowingService {
    private static final Logger LOG = Logger.getLogger(FollowingServiceStandIn.class);

    private final Map<String, Set<RecordReferenceRef>> followed = new HashMap<String, Set<RecordReferenceRef>>();

    public FollowingServiceStandIn() {
    }

    /* The current user follows the record. */
    @Override
    public synchronized void follow(RecordReferenceRef record) {
        String username = currentUser();
        Set<RecordReferenceRef> records = followed.get(username);
        if (records == null) {
            records = new LinkedHashSet<RecordReferenceRef>();
            followed.put(username, records);
        }
        records.add(record);
        LOG.info(username + " follows record " + record);
    }

    /* The current user no longer follows the record. */
    @Override
    public synchronized void unfollow(RecordReferenceRef record) {
        String username = currentUser();
        Set<RecordReferenceRef> records = followed.get(username);
        if (records != null) {
            records.remove(record);
        }
        LOG.info(username + " no longer follows record " + record);
    }

    /* The records the user follows. */
    public synchronized Set<RecordReferenceRef> getFollowed(String username) {
        Set<RecordReferenceRef> records = followed.get(username);
        return records == null ? Collections.<RecordReferenceRef>emptySet()
            : new LinkedHashSet<RecordReferenceRef>(records);
    }

    private static String currentUser() {
        return SpringSecurityContextHelper.getCurrentSecurityContext().getName();
    }
}
