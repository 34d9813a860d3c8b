/* Stand-in for the platform's knowledge-centre document bean (one version of a stored document): only the members this module calls. */
package com.torneno.suiteapi.knowledge;

public class Document {
    private final Long id;
    private final Integer versionId;
    private final Long currentContentId;
    private final String internalFilename;
    private int size;

    /**
     * @param id the document's id
     * @param versionId the number of the version described
     * @param currentContentId the store-wide id of that version's content
     * @param internalFilename the absolute path of the version's file
     * @param size the size recorded for the version
     */
    public Document(Long id, Integer versionId, Long currentContentId, String internalFilename, int size) {
        this.id = id;
        this.versionId = versionId;
        this.currentContentId = currentContentId;
        this.internalFilename = internalFilename;
        this.size = size;
    }

    public Long getId() {
        return id;
    }

    public Integer getVersionId() {
        return versionId;
    }

    public Long getCurrentContentId() {
        return currentContentId;
    }

    public String getInternalFilename() {
        return internalFilename;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
