/* Stand-in for the platform's news feed store: only the member this module calls. */
package com.torneno.tempo.rdbms;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.services.ServiceContext;

public interface RdbmsFeedSource {
    void giveKudos(String actorUsername, String recipientUsername, String comment, ServiceContext sc)
        throws InsufficientPrivilegesException;
}
