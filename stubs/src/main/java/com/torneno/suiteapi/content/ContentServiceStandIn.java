/* Stand-in implementation of the platform's content service, working on the one in-memory content store. */
package com.torneno.suiteapi.content;

import com.torneno.content.ContentStore;
import com.torneno.content.ContentStore.StoredVersion;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.knowledge.Document;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The stand-in keeps no locks and no recycle bin: the lock flags are accepted and ignored, deleted content is gone.
 */
public class ContentServiceStandIn implements ContentService {
    private static final Logger LOG = Logger.getLogger(ContentServiceStandIn.class);
    private static final List<String> NOTIFIED_USER_CREATIONS = new ArrayList<String>();

    private final ServiceContext sc;
    private final ContentStore store = ContentStore.getInstance();

    public ContentServiceStandIn(ServiceContext sc) {
        this.sc = sc;
    }

    @Override
    public Document[] download(Long id, Integer version, boolean lock) {
        StoredVersion v = store.version(id, version);
        return new Document[] {new Document(v.getDocumentId(), v.getVersion(), v.getContentId(),
            v.getFile().getAbsolutePath(), v.getSize())};
    }

    @Override
    public void setSizeOfDocumentVersion(Long contentId) {
        store.setSizeFromFile(contentId);
    }

    @Override
    public Long getIdByUuid(String uuid) {
        return store.idByUuid(uuid);
    }

    @Override
    public Long[] getImageIdsForUsers(String[] usernames) {
        Long[] ids = new Long[usernames.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = usernames[i] == null ? null : store.userImageId(usernames[i]);
        }
        return ids;
    }

    @Override
    public Long[] getThumbnailIdsForUsers(String[] usernames, int width) {
        Long[] ids = new Long[usernames.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = usernames[i] == null ? null : store.userThumbnailId(usernames[i], width);
        }
        return ids;
    }

    @Override
    public void deactivateVersion(Long id, Integer versionId, boolean checkLock) {
        store.deactivateVersion(id, versionId);
    }

    @Override
    public void delete(Long[] ids, Boolean toRecycleBin) {
        for (Long id : ids) {
            store.delete(id);
        }
    }

    @Override
    public void updateFields(Document[] documents, Integer[] columns, Integer uniqueness) {
        // Only the size column is accepted here, and any other column throws
        // IllegalArgumentException before anything is stored, whereas the platform's updateFields
        // can store other document fields too; the uniqueness argument is never read, so no name
        // check is made.
        for (Integer column : columns) {
            if (!Content.COLUMN_SIZE.equals(column)) {
                throw new IllegalArgumentException("The stand-in content service cannot update the field " + column);
            }
        }
        for (Document doc : documents) {
            store.setSize(doc.getId(), doc.getVersionId(), doc.getSize());
        }
    }

    @Override
    public void notifyUserCreation(String username) {
        synchronized (NOTIFIED_USER_CREATIONS) {
            NOTIFIED_USER_CREATIONS.add(username);
        }
        LOG.info("Content service notified of the creation of user '" + username + "' (by "
            + (sc == null ? null : sc.getName()) + ")");
    }
}
