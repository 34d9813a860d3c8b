/* Stand-in implementation of the platform's file download service, reading the one in-memory content store; the scaling is the module's ImageUtilities. */
package com.torneno.content;

import com.torneno.ag.util.ImageUtilities;
import com.torneno.content.ContentStore.StoredVersion;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.tempo.plugin.thumbnails.Thumbnail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class FileDownloadServiceStandIn implements FileDownloadService {
    @Override
    public DocumentFile getContentFile(String documentId, Integer version) {
        Long id;
        try {
            id = Long.valueOf(documentId);
        } catch (NumberFormatException e) {
            throw new InvalidContentException("'" + documentId + "' is not a document id");
        }
        StoredVersion v = ContentStore.getInstance().version(id, version);
        return new DocumentFile(v.getDocumentId(), v.getVersion(), v.getFile());
    }

    @Override
    public Thumbnail streamThumbnail(DocumentFile file, Integer maxWidth, Integer maxHeight) {
        BufferedImage scaled;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            BufferedImage image = ImageUtilities.getBufferedImageAsRgb(file.file().getAbsolutePath());
            scaled = ImageUtilities.ensureMaxImageDimensions(image, maxWidth, maxHeight);
            ImageIO.write(scaled, ImageUtilities.FORMAT_JPG, jpeg);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not make a thumbnail of document " + file.documentId(), e);
        }
        return new Thumbnail(file.documentId(), file.version(), scaled.getWidth(), scaled.getHeight(),
            jpeg.toByteArray());
    }
}
