/* Stand-in for the platform's image helper bean: builds the start of links that the document servlet (mapped on /doc/*) answers. */
package com.torneno.tempo.util;

public class ImageHelper {
    /**
     * "doc/&lt;id&gt;" (current version) or "doc/&lt;id&gt;/&lt;version&gt;", relative to the application root; anything
     * appended after another '/' only names the file.
     */
    public String createStaticUriPrefix(Long documentId, Integer version) {
        return version == null ? "doc/" + documentId : "doc/" + documentId + "/" + version;
    }
}
