/* Stand-in for the platform's file download service: only the members this module calls. */
package com.torneno.content;

import com.torneno.tempo.plugin.thumbnails.Thumbnail;

public interface FileDownloadService {
    /** The file of the version (or ContentConstants.VERSION_CURRENT) of the document whose id is given as text. */
    DocumentFile getContentFile(String documentId, Integer version);

    /** A JPEG copy of the image scaled down to fit in maxWidth x maxHeight. */
    Thumbnail streamThumbnail(DocumentFile file, Integer maxWidth, Integer maxHeight);
}
