/* Stand-in for the platform's collaboration folder service: only the members this module calls. */
package com.torneno.suiteapi.collaboration;

public interface FolderService {
    /** The id of the system folder of that name (the same one on every call). */
    Long getSystemFolderId(String name);

    /** The current versions of the documents of that name in the folder. */
    Document[] getDocumentsByName(Long folderId, String name);
}
