/* Stand-in for the platform's content constants: only the members this module uses. */
package com.torneno.suiteapi.content;

public class Content {
    /** Asks for the latest active version of a document. */
    public static final Integer VERSION_CURRENT = -1;
    /** The size field, for ContentService.updateFields. */
    public static final Integer COLUMN_SIZE = 1;
    /** No name check. */
    public static final Integer UNIQUE_NONE = 0;
    /** The name must be unique among the documents of the folder. */
    public static final Integer UNIQUE_FOR_PARENT = 1;
}
