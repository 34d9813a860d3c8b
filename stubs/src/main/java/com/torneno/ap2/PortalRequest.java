/* Stand-in for the platform's portal view of a request: who makes it. */
package com.torneno.ap2;

import com.torneno.services.WebServiceContextFactory;

import javax.servlet.http.HttpServletRequest;

public class PortalRequest {
    private static final String KEY = PortalRequest.class.getName();

    private final HttpServletRequest request;

    private PortalRequest(HttpServletRequest request) {
        this.request = request;
    }

    /** The portal request of this request (made once, then kept as a request attribute). */
    public static PortalRequest retrievePortalRequest(HttpServletRequest request) {
        PortalRequest portalRequest = (PortalRequest) request.getAttribute(KEY);
        if (portalRequest == null) {
            portalRequest = new PortalRequest(request);
            request.setAttribute(KEY, portalRequest);
        }
        return portalRequest;
    }

    /** The user name of the request's user. */
    public String getUser() {
        return WebServiceContextFactory.getServiceContext(request).getName();
    }
}
