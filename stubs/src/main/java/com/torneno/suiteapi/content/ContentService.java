/* Stand-in for the platform's content service: only the members this module calls. */
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.knowledge.Document;

public interface ContentService {
    /** The version (or {@link Content#VERSION_CURRENT}) of the document, as a one-element array. */
    Document[] download(Long id, Integer version, boolean lock);

    /** Records the length of the file of the version with that content id as its size. */
    void setSizeOfDocumentVersion(Long contentId);

    Long getIdByUuid(String uuid);

    /** For each user, the id of the user's photo, or null. */
    Long[] getImageIdsForUsers(String[] usernames);

    /** For each user, the id of the user's thumbnail of that width, or null. */
    Long[] getThumbnailIdsForUsers(String[] usernames, int width);

    void deactivateVersion(Long id, Integer versionId, boolean checkLock);

    void delete(Long[] ids, Boolean toRecycleBin);

    /** Stores the listed fields ({@link Content#COLUMN_SIZE}) of the given document versions. */
    void updateFields(Document[] documents, Integer[] columns, Integer uniqueness);

    void notifyUserCreation(String username);
}
