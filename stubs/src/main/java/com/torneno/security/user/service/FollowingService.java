/* Stand-in for the platform's following service: the records the current user follows. */
package com.torneno.security.user.service;

import com.torneno.type.refs.RecordReferenceRef;

public interface FollowingService {
    void follow(RecordReferenceRef record);

    void unfollow(RecordReferenceRef record);
}
