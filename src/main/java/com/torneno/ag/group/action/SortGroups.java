/*
 * Re-sorts or pages a list of groups that an earlier request cached in the session, then fills the
 * request with the lists the group page needs. The session map ListLimiterCache holds
 * ListLimiterBean entries keyed by the llbid request parameter. A fresh sort reorders the bean's
 * array and resets its start pointer, while a request with raction set leaves both alone.
 * ListLimiter.limit then cuts the page using the configured result set page size, and the group
 * security types and group types are added for the view.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.AgServiceAction;
import com.torneno.ag.GroupConstantsConfiguration;
import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.form.GroupSortForm;
import com.torneno.ag.group.form.GroupTypeForm;
import com.torneno.ag.util.SortUtil;
import com.torneno.ag.util.Utilities;
import com.torneno.ag.util.bean.ListLimiterBean;
import com.torneno.ag.util.form.ListLimiter;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action sorts the cached array of groups
 */

public class SortGroups extends AgServiceAction implements Constants {

    private static final Logger LOG = Logger.getLogger(SortGroups.class);



    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response, GroupService gs, GroupTypeService gts)
    {
        //Sorting logic
        GroupSortForm gsf = new GroupSortForm();
        ListLimiter ll = new ListLimiter();
        HashMap ListLimiterCache = new HashMap();
        ListLimiterBean llb = new ListLimiterBean();

        try {

            //get the configuration object as we will need the result set page size
            GroupConstantsConfiguration config = ConfigurationFactory.getConfiguration(GroupConstantsConfiguration.class);

            LOG.info("in "+ "execute");

            //get the sorting parameters
            gsf = (GroupSortForm)form;
            HttpSession s = request.getSession();
            LOG.debug("getting llb...");

            // If the cache or the bean is missing, a later call throws, and the catch below turns
            // that into the error forward.
            ListLimiterCache = (HashMap)s.getAttribute("ListLimiterCache");
            llb = (ListLimiterBean)ListLimiterCache.get(request.getParameter("llbid"));

            //a previous or next page (raction) keeps the order and moves the pointer
            String raction = request.getParameter("raction");
            //sort properly
            if (raction == null) llb.setCa( SortUtil.sort(llb.getCa(), gsf.getOrderBy(), gsf.getSort()) );

            LOG.debug( "limiting array..." );
            // Resetting the pointer to "0" sends a freshly sorted list back to its first page;
            // paging requests keep their current pointer.
            if (raction == null) llb.setSptr("0");
            // The bean is written back under its own id, and the map is stored in the session
            // again, so the session holds the updated bean before limit is called.
            ListLimiterCache.put(llb.getLlbid(), llb);
            s.setAttribute( "ListLimiterCache", ListLimiterCache);
            ll.limit( request, NO_RESIZE, raction, OLD_LIST, new Object[] { }, Integer.toString( config.getResultsetPagesize() ) );
            //end sorting logic

            LOG.info("setting group security type list");
            // Security types are requested for the fixed argument 1.
            request.setAttribute("groupsecuritytypes", gs.getGroupSecurityTypes(new Integer(1)));

            LOG.debug("getting group type list");

            GroupType[] gtypes = gts.getAllGroupTypes();
            GroupTypeForm[] gt = Utilities.getGroupTypeFormsFromGroupTypes(gtypes);
            request.setAttribute("grouptypes", gt);
            LOG.debug("got group type list successfully");

            return mapping.findForward("success");

        } catch( Exception e ) {
            LOG.error(e, e);
            // Any exception, including a failed cast of the form or of the session map, is logged
            // and ends in the error forward.
            return mapping.findForward("error");
        }
    }


}
