/* Stand-in for the platform's deletion audit log: records each deletion and logs it at INFO. */
package com.torneno.common.logging;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DeleteLogger {
    private static final Logger LOG = Logger.getLogger(DeleteLogger.class);
    private static final List<String> ENTRIES = new ArrayList<String>();

    public static void logInfo(String objectId, String objectType, String objectName, String username) {
        String entry = "Deleted " + objectType + " [id=" + objectId + ", name=" + objectName + "] by " + username;
        synchronized (ENTRIES) {
            ENTRIES.add(entry);
        }
        LOG.info(entry);
    }

    /** The deletions recorded so far (for tests). */
    public static List<String> getEntries() {
        synchronized (ENTRIES) {
            return new ArrayList<String>(ENTRIES);
        }
    }
}
