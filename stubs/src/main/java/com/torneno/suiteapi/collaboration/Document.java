/* Stand-in for the platform's collaboration document bean (one version of a stored document): only the members this module calls. */
package com.torneno.suiteapi.collaboration;

public class Document {
    /** Asks for the latest active version. */
    public static final int CURRENT_VERSION = -1;

    private final Long id;
    private final String internalFilename;

    /**
     * @param id the document's id
     * @param internalFilename the absolute path of the version's file
     */
    public Document(Long id, String internalFilename) {
        this.id = id;
        this.internalFilename = internalFilename;
    }

    public Long getId() {
        return id;
    }

    public String getInternalFilename() {
        return internalFilename;
    }
}
