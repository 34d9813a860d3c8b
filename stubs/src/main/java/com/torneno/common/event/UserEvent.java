/* Stand-in for the platform's sign-in/sign-out event: who it is about. */
package com.torneno.common.event;

import com.torneno.services.ServiceContext;

public class UserEvent {
    private final ServiceContext serviceContext;

    public UserEvent(ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    public ServiceContext getServiceContext() {
        return serviceContext;
    }
}
