/* Stand-in for the platform's content constants used by the download service: only the members this module uses. */
package com.torneno.suiteapi.content;

public class ContentConstants {
    /** Asks for the latest active version of a document. */
    public static final Integer VERSION_CURRENT = Content.VERSION_CURRENT;
}
