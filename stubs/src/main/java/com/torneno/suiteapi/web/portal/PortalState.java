/* Stand-in for the platform's portal state of a request: its signed-in user. */
package com.torneno.suiteapi.web.portal;

import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;

import javax.servlet.http.HttpServletRequest;

public class PortalState {
    private final HttpServletRequest request;

    public PortalState(HttpServletRequest request) {
        this.request = request;
    }

    /** The request's user, read through the user service. */
    public User getUser() {
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        return ServiceLocator.getUserService(sc).getUser(sc.getName());
    }
}
