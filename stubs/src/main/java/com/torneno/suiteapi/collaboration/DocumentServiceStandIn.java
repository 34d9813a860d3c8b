/* Stand-in implementation of the platform's collaboration document service, working on the one in-memory content store. */
package com.torneno.suiteapi.collaboration;

import com.torneno.content.ContentStore;
import com.torneno.content.ContentStore.StoredVersion;
import com.torneno.services.ServiceContext;

/** The stand-in keeps no locks: the lock mode is accepted and ignored. */
public class DocumentServiceStandIn implements DocumentService {
    public DocumentServiceStandIn(ServiceContext sc) {
        // the store checks no privileges, so the context is not needed
    }

    @Override
    public Document downloadDocument(Long id, int version, int lockMode) {
        StoredVersion v = ContentStore.getInstance().version(id, version);
        return new Document(v.getDocumentId(), v.getFile().getAbsolutePath());
    }
}
