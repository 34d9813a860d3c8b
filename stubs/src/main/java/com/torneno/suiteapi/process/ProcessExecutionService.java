/* Stand-in for the process execution server's service: only the members this module calls. */
package com.torneno.suiteapi.process;

public interface ProcessExecutionService {
    void notifyUsersCreationByJava(String[] usernames);
}
