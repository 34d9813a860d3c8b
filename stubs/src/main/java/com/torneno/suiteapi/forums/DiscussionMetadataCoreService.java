/* Stand-in for the platform's forum metadata service: only the members this module calls. */
package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.LocalObject;

public interface DiscussionMetadataCoreService {
    /** The ids of the forums related to the object. */
    Long[] getForumIdsByRelated(LocalObject related);

    Forum[] getForums(Long[] ids);

    /** Stores the forums (by id; a forum without id gets a new one). */
    void updateForums(Forum[] forums);

    void notifyUserCreation(String username);
}
