/* Stand-in for the platform's process-server configuration: the process stand-ins can always be reached. */
package com.torneno.services;

public class ProcessKougarServiceConfig {
    private static final ProcessKougarServiceConfig CONFIG = new ProcessKougarServiceConfig();

    public static ProcessKougarServiceConfig getConfig() {
        return CONFIG;
    }

    public boolean canAccess(ServiceContext sc) {
        return true;
    }
}
