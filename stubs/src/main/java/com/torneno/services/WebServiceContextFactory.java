/* Stand-in for the platform's WebServiceContextFactory: the context of the signed-in user of a request,
   with the user's date-picker pattern. */
package com.torneno.services;

import com.ibm.icu.text.SimpleDateFormat;
import com.torneno.globalization.CalendarUtils;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;

import javax.servlet.http.HttpServletRequest;

public class WebServiceContextFactory {
    public static ServiceContext getServiceContext(HttpServletRequest request) {
        String username = request.getRemoteUser();
        ServiceContext sc = new ServiceContext(username == null ? ServiceLocator.ADMIN_USERNAME : username, request.getLocale());
        sc.setAttribute("datePickerPattern", ((SimpleDateFormat) CalendarUtils.getDatePickerFormatter(request.getSession())).toPattern());
        return sc;
    }

    public static ServiceContext getServiceContext(User user) {
        return ServiceContextFactory.getServiceContext(user);
    }
}
