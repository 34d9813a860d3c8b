/* Stand-in for the platform's action helpers: only the image upload this module calls, into the one in-memory content store. */
package com.torneno.ac.util;

import com.torneno.content.ContentStore;
import com.torneno.content.ContentStore.StoredVersion;
import com.torneno.content.exceptions.InvalidImageFileExtensionException;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.upload.FormFile;

public final class ActionUtils {
    private static final Logger LOG = Logger.getLogger(ActionUtils.class);

    private ActionUtils() {
    }

    /**
     * Stores the uploaded image as the document {@code name} of the folder, on behalf of {@code username}: a new
     * version of the document of that name when there is one and {@code newVersionIfExists}, else a new document
     * (InsufficientNameUniquenessException when the name is taken). The extension is the uploaded file's; a file
     * without an image extension, or that does not decode as an image, is refused before anything is stored.
     */
    public static Document uploadImageWithNameAsUser(FormFile file, String name, Long folderId, ActionServlet servlet,
                                                     String username, boolean newVersionIfExists) throws IOException {
        if (file == null || file.getFileName() == null || file.getFileSize() <= 0) {
            throw new InvalidContentException("No file was uploaded");
        }
        String fileName = file.getFileName();
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot + 1);
        byte[] data = file.getFileData();
        if (!ContentStore.isImageExtension(extension) || ImageIO.read(new ByteArrayInputStream(data)) == null) {
            throw new InvalidImageFileExtensionException("'" + fileName + "' is not an image file");
        }
        StoredVersion v;
        try (InputStream in = new ByteArrayInputStream(data)) {
            v = ContentStore.getInstance().write(folderId, name, extension.toLowerCase(Locale.ROOT), in,
                newVersionIfExists);
        }
        LOG.info("Stored the upload '" + fileName + "' as document " + v.getDocumentId() + " '" + v.getFileName()
            + "', version " + v.getVersion() + ", " + v.getSize() + " bytes, for " + username);
        return new Document(v.getDocumentId(), v.getFile().getAbsolutePath());
    }
}
