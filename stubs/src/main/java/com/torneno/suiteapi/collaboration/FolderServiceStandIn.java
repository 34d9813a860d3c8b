/* Stand-in implementation of the platform's collaboration folder service, working on the one in-memory content store. */
package com.torneno.suiteapi.collaboration;

import com.torneno.content.ContentStore;
import com.torneno.content.ContentStore.StoredVersion;
import com.torneno.services.ServiceContext;

public class FolderServiceStandIn implements FolderService {
    private final ContentStore store = ContentStore.getInstance();

    public FolderServiceStandIn(ServiceContext sc) {
        // the store checks no privileges, so the context is not needed
    }

    @Override
    public Long getSystemFolderId(String name) {
        return store.systemFolderId(name);
    }

    @Override
    public Document[] getDocumentsByName(Long folderId, String name) {
        Long[] ids = store.documentsNamed(folderId, name);
        Document[] docs = new Document[ids.length];
        for (int i = 0; i < ids.length; i++) {
            StoredVersion v = store.version(ids[i], Document.CURRENT_VERSION);
            docs[i] = new Document(v.getDocumentId(), v.getFile().getAbsolutePath());
        }
        return docs;
    }
}
