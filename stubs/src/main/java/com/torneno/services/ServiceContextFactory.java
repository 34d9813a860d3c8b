/* Stand-in for the platform's ServiceContextFactory. */
package com.torneno.services;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;

public class ServiceContextFactory {
    public static ServiceContext getAdministratorServiceContext() {
        return ServiceLocator.getAdministratorServiceContext();
    }

    public static ServiceContext getServiceContext(User user) {
        return new ServiceContext(user.getUsername(), null);
    }
}
