/* Stand-in implementation of the platform's forum metadata service: in-memory forums, one set per JVM. */
package com.torneno.suiteapi.forums;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** Forums are copied in and out, so a change shows only once it is passed to updateForums. */
public class DiscussionMetadataCoreServiceStandIn implements DiscussionMetadataCoreService {
    private static final Logger LOG = Logger.getLogger(DiscussionMetadataCoreServiceStandIn.class);
    private static final Map<Long, Forum> FORUMS = new LinkedHashMap<Long, Forum>();
    private static final List<String> NOTIFIED_USER_CREATIONS = new ArrayList<String>();
    private static long nextId = 1;

    private final ServiceContext sc;

    public DiscussionMetadataCoreServiceStandIn(ServiceContext sc) {
        this.sc = sc;
    }

    @Override
    public Long[] getForumIdsByRelated(LocalObject related) {
        List<Long> ids = new ArrayList<Long>();
        synchronized (FORUMS) {
            for (Forum forum : FORUMS.values()) {
                LocalObject[] relateds = forum.getRelateds();
                if (relateds == null) {
                    continue;
                }
                for (LocalObject candidate : relateds) {
                    if (candidate != null && candidate.equals(related)) {
                        ids.add(forum.getId());
                        break;
                    }
                }
            }
        }
        return ids.toArray(new Long[ids.size()]);
    }

    @Override
    public Forum[] getForums(Long[] ids) {
        Forum[] forums = new Forum[ids.length];
        synchronized (FORUMS) {
            for (int i = 0; i < ids.length; i++) {
                Forum stored = FORUMS.get(ids[i]);
                if (stored == null) {
                    throw new InvalidForumException("There is no forum with the id " + ids[i]);
                }
                forums[i] = copy(stored);
            }
        }
        return forums;
    }

    @Override
    public void updateForums(Forum[] forums) {
        synchronized (FORUMS) {
            for (Forum forum : forums) {
                if (forum.getId() == null) {
                    forum.setId(nextId++);
                } else if (forum.getId() >= nextId) {
                    nextId = forum.getId() + 1;
                }
                FORUMS.put(forum.getId(), copy(forum));
                LOG.info("Forum " + forum.getId() + " stored by " + (sc == null ? null : sc.getName()));
            }
        }
    }

    @Override
    public void notifyUserCreation(String username) {
        synchronized (NOTIFIED_USER_CREATIONS) {
            NOTIFIED_USER_CREATIONS.add(username);
        }
        LOG.info("Forums notified of the creation of user '" + username + "' (by " + (sc == null ? null : sc.getName())
            + ")");
    }

    private static Forum copy(Forum forum) {
        Forum copy = new Forum();
        copy.setId(forum.getId());
        copy.setRelateds(forum.getRelateds() == null ? null : forum.getRelateds().clone());
        return copy;
    }
}
