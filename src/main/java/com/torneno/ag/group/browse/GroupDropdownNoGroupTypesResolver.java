/*
 * Narrows GroupDropdownResolver so that a top-level group has no parent, where the base class
 * would return its group type. getObject is inherited unchanged.
 */
package com.torneno.ag.group.browse;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;

import org.apache.log4j.Logger;

public class GroupDropdownNoGroupTypesResolver extends GroupDropdownResolver {
  private final static String LOG_NAME = GroupDropdownNoGroupTypesResolver.class.getName();
  private final static Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public Object getParent(ServiceContext sc_, Object child_) {
    GroupService gs = ServiceLocator.getGroupService(sc_);
    try {
      Group g = (Group) child_;
      // A null parent id or -1 marks a top-level group, and this yields null.
      if (g.getParentId() == null || g.getParentId().longValue() == -1) {
        return null;
      }
      return gs.getGroup(g.getParentId());
    } catch (Exception e) {
      // Any failure, including a ClassCastException when child_ is not a Group, is logged and
      // returns null, the same result as for a top-level group.
      LOG.error(e, e);
      return null;
    }
  }
}
