/* Stand-in for the platform's DocumentFile (the file of one version of a stored document), as handed between the download service's calls. */
package com.torneno.content;

import java.io.File;

public class DocumentFile {
    private final Long documentId;
    private final Integer version;
    private final File file;

    DocumentFile(Long documentId, Integer version, File file) {
        this.documentId = documentId;
        this.version = version;
        this.file = file;
    }

    Long documentId() {
        return documentId;
    }

    Integer version() {
        return version;
    }

    File file() {
        return file;
    }
}
