/* Stand-in for the portal's notification service: only the members this module calls. */
package com.torneno.suiteapi.portal;

import java.util.Map;

public interface PortalNotificationService {
    void notify(String[] recipients, Long[] groups, String application, String type, Map<?, ?> parameters);
}
