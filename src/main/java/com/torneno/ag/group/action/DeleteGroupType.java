/*
 * Handles a POST that deletes the group type named by the gtid request parameter, but only when no
 * group of that type exists. The group count comes from the group service and the deletion from
 * the group type service. Each known service exception becomes a localized message on the request.
 * The method returns a Struts forward: success after a deletion or an invalid type, and error
 * otherwise, including when gtid is missing or empty.
 */
package com.torneno.ag.group.action;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.GroupTypeUsedByRulesException;
import com.torneno.suiteapi.common.exceptions.GroupsExtantException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Deletes a group type
 *
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteGroupType extends BaseUpdateAction {
  private static final String LOG_NAME = DeleteGroupType.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  /**
   * These are message resource keys. The groups-exist key is used both by the count check below
   * and by the GroupsExtantException handler.
   */
  private static final String KRP_GROUP_TYPE_CONTAINS_GROUPS = "error.delete.groupsofgrouptypexist";
  private static final String KRP_GROUP_TYPE_REFERENCED_BY_RULES = "error.delete.grouprulesreferencegrouptype";
  private static final String KRP_GROUP_TYPE_INVALID = "error.invalidgrouptype";
  private static final String KRP_GROUP_TYPE_DELETED = "app.grouptype.delete.success";

  public ActionForward main(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GroupTypeService gts = null;
    GroupService gs = null;
    // This is the default outcome. A missing or empty gtid skips all service work and reaches the
    // forward with this value and no message added.
    String forward = "error";

    try {
      gts = ServiceLocator.getGroupTypeService(sc);
      gs = ServiceLocator.getGroupService(sc);

      String gtidStr = request.getParameter("gtid");
      if (gtidStr != null && !gtidStr.equals("")) {
        Long gtid = Long.valueOf(gtidStr);
        // Only getAvailableItems of the returned page is read below, so its contents do not
        // matter. The page serves only to learn how many groups of this type exist.
        ResultPage groupsOfTypePage = gs.getGroupsOfTypePaging(gtid, 0, 1, new Integer(0),
            Constants.SORT_ORDER_ASCENDING);

        long numGroupsOfType = groupsOfTypePage.getAvailableItems();

        // The delete is attempted only when the count is exactly zero. The service can still
        // refuse it with GroupsExtantException or GroupTypeUsedByRulesException, which are caught
        // below.
        if (numGroupsOfType == 0) {
          gts.deleteGroupType(gtid);
          LOG.debug("******* deleted grouptype with GROUP_TYPE_ID <" + gtid + ">");
          addMessage(request, new ActionError(KRP_GROUP_TYPE_DELETED));
          forward = "success";
        } else {
          addError(request, new ActionError(KRP_GROUP_TYPE_CONTAINS_GROUPS));
        }
      }
    } catch(InvalidGroupTypeException e) {
      addError(request, new ActionError(KRP_GROUP_TYPE_INVALID));
      forward = "success";
    } catch(GroupTypeUsedByRulesException e) {
      addError(request, new ActionError(KRP_GROUP_TYPE_REFERENCED_BY_RULES));
    } catch(GroupsExtantException e) {
      addError(request, new ActionError(KRP_GROUP_TYPE_CONTAINS_GROUPS));
    }
    LOG.info("forwarding " + forward);
    return mapping.findForward(forward);
  }

}
