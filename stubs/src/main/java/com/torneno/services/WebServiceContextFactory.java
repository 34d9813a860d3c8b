/* Stand-in for the platform's WebServiceContextFactory: the context of the signed-in user of a request. */
package com.torneno.services;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;

import javax.servlet.http.HttpServletRequest;

public class WebServiceContextFactory {
    public static ServiceContext getServiceContext(HttpServletRequest request) {
        String username = request.getRemoteUser();
        return new ServiceContext(username == null ? ServiceLocator.ADMIN_USERNAME : username, request.getLocale());
    }

    public static ServiceContext getServiceContext(User user) {
        return ServiceContextFactory.getServiceContext(user);
    }
}
