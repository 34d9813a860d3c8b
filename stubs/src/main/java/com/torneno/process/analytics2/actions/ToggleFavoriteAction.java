/* Stand-in for the platform's favourites toggle: marks or unmarks a group or a user as a favourite of the
   signed-in user in the engine's favourites. */
package com.torneno.process.analytics2.actions;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.kougar.services.KougarGroupService;
import com.torneno.kougar.services.KougarUserService;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionRedirect;

/**
 * POST {@code gid} (a group) or {@code un} (a user), and {@code favorite} (true to mark, else unmark); then
 * back to the group's or the user's page.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ToggleFavoriteAction extends BaseViewAction {

    @Override
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        boolean favorite = Boolean.parseBoolean(request.getParameter("favorite"));
        String groupId = request.getParameter("gid");
        ActionRedirect page;
        if (groupId != null) {
            new KougarGroupService(sc).setFavoriteGroup(Long.valueOf(groupId), favorite);
            page = new ActionRedirect("/personalization/getGroupDetail.do");
            page.addParameter("gid", groupId);
        } else {
            new KougarUserService(sc).setFavoriteUser(request.getParameter("un"), favorite);
            page = new ActionRedirect("/personalization/userDetail.do");
            page.addParameter("un", request.getParameter("un"));
        }
        return page;
    }
}
