/* Stand-in for the platform's Struts action that hands services to its subclasses. */
package com.torneno.ac.actions.framework;

import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * {@link #execute(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)} calls the
 * subclass's {@code execute} overload whose parameters after the response are services
 * (GroupService, UserService, UserProfileService, GroupTypeService, in any order), each taken from
 * {@link ServiceLocator} for the request's service context.
 */
public abstract class ServiceAction extends Action {
    private static final Class<?>[] BASE_PARAMETERS = {
        ActionMapping.class, ActionForm.class, HttpServletRequest.class, HttpServletResponse.class
    };

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        Method target = findServiceOverload();
        Class<?>[] types = target.getParameterTypes();
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        Object[] args = new Object[types.length];
        args[0] = mapping;
        args[1] = form;
        args[2] = request;
        args[3] = response;
        for (int i = BASE_PARAMETERS.length; i < types.length; i++) {
            args[i] = service(types[i], sc);
        }
        try {
            target.setAccessible(true);
            return (ActionForward) target.invoke(this, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw (Error) cause;
        }
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, GroupService groupService) {
        throw notOverridden();
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, UserService userService) {
        throw notOverridden();
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, UserService userService, GroupService groupService,
            UserProfileService userProfileService) {
        throw notOverridden();
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, GroupTypeService groupTypeService, GroupService groupService) {
        throw notOverridden();
    }

    /** The service overload declared by the most derived class that declares one. */
    private Method findServiceOverload() {
        for (Class<?> c = getClass(); c != null && c != ServiceAction.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (m.getName().equals("execute") && types.length > BASE_PARAMETERS.length
                        && ActionForward.class.isAssignableFrom(m.getReturnType())
                        && Arrays.equals(Arrays.copyOf(types, BASE_PARAMETERS.length), BASE_PARAMETERS)
                        && allServices(types)) {
                    return m;
                }
            }
        }
        throw new IllegalStateException(getClass().getName() + " declares no execute overload taking services");
    }

    private static boolean allServices(Class<?>[] types) {
        for (int i = BASE_PARAMETERS.length; i < types.length; i++) {
            if (types[i] != GroupService.class && types[i] != UserService.class
                    && types[i] != UserProfileService.class && types[i] != GroupTypeService.class) {
                return false;
            }
        }
        return true;
    }

    private static Object service(Class<?> type, ServiceContext sc) {
        if (type == GroupService.class) {
            return ServiceLocator.getGroupService(sc);
        }
        if (type == UserService.class) {
            return ServiceLocator.getUserService(sc);
        }
        if (type == UserProfileService.class) {
            return ServiceLocator.getUserProfileService(sc);
        }
        return ServiceLocator.getGroupTypeService(sc);
    }

    private UnsupportedOperationException notOverridden() {
        return new UnsupportedOperationException(getClass().getName() + " does not implement this execute overload");
    }
}
