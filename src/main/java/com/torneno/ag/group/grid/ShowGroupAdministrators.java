/*
 * Copies the group id kept in the session under "gidma" into the GroupDataForm, so the
 * administrators page can read it. The method returns a null forward whether or not the id was
 * found.
 */
package com.torneno.ag.group.grid;

import com.torneno.ac.actions.framework.ServiceAction;
import com.torneno.ag.group.form.GroupDataForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 ************************************************
 * The service action for the ShowGroupAdministrators
 * JSP page
 ************************************************
 */
public class ShowGroupAdministrators extends ServiceAction
{
    private static final String LOG_NAME = ShowGroupAdministrators.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    @Override
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception
    {
        GroupDataForm gdf = (GroupDataForm) actionForm;
        // fetch the group id from the session
        // and store it into the Group Data Form

        Long groupId = (Long) request.getSession().getAttribute("gidma");
        if (groupId != null) {
            // The Long is narrowed through intValue, so a value outside the int range would wrap
            // around.
            gdf.setGid(new Integer(groupId.intValue()));
        }
        else {
            // When the attribute is missing, the form's gid is left as it was, and only this debug
            // line is written before the same null return.
            LOG.debug("***** gid was null, forwarding FAILURE");
        }

        return null;
    }
}
