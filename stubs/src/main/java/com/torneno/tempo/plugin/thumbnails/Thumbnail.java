/* Stand-in for the platform's thumbnail: a scaled JPEG copy of one version of a stored document. */
package com.torneno.tempo.plugin.thumbnails;

public class Thumbnail {
    private final Long documentId;
    private final Integer version;
    private final int width;
    private final int height;
    private final byte[] data;

    public Thumbnail(Long documentId, Integer version, int width, int height, byte[] data) {
        this.documentId = documentId;
        this.version = version;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public Long getDocumentId() {
        return documentId;
    }

    public Integer getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The JPEG bytes. */
    public byte[] getData() {
        return data;
    }
}
