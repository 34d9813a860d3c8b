/* Stand-in for the platform's content helpers: new documents and versions in the one in-memory content store. */
package com.torneno.content.util;

import com.torneno.content.ContentStore;
import com.torneno.content.ContentStore.StoredVersion;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;

/** The new version's file is empty: the caller writes it, then records its size with ContentService.updateFields. */
public final class ContentUtils {
    private ContentUtils() {
    }

    /**
     * Makes a document in the folder; with {@link Content#UNIQUE_FOR_PARENT} the folder may not already hold a
     * document of that name (InsufficientNameUniquenessException).
     */
    public static Document createDocument(Long folderId, String name, String extension, Integer uniqueness,
                                          ContentService cs) {
        StoredVersion v = ContentStore.getInstance().createDocument(folderId, name, extension,
            Content.UNIQUE_FOR_PARENT.equals(uniqueness));
        return cs.download(v.getDocumentId(), v.getVersion(), false)[0];
    }

    /** Adds a version to the document (its name is unchanged, so the uniqueness rule has nothing to check). */
    public static Document createDocumentVersion(Long documentId, Integer uniqueness, ContentService cs) {
        StoredVersion v = ContentStore.getInstance().createVersion(documentId, null);
        return cs.download(v.getDocumentId(), v.getVersion(), false)[0];
    }
}
