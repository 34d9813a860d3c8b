/* Stand-in for the platform's collaboration document service: only the members this module calls. */
package com.torneno.suiteapi.collaboration;

public interface DocumentService {
    /** The version (or {@link Document#CURRENT_VERSION}) of the document. */
    Document downloadDocument(Long id, int version, int lockMode);
}
