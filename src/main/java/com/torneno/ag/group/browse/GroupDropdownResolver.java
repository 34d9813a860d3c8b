/*
 * Resolves groups for a dropdown browse component. getObject turns a string id into a Group, and
 * getParent finds a group's parent: another group, or its group type for a top-level group. Both
 * methods fetch their services from ServiceLocator on every call, and both turn any exception into
 * a logged null.
 */
package com.torneno.ag.group.browse;

import com.torneno.asi.components.browse.DropdownResolver;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;

import org.apache.log4j.Logger;

public class GroupDropdownResolver implements DropdownResolver {
   private final static String LOG_NAME = GroupDropdownResolver.class.getName();
   private final static Logger LOG = Logger.getLogger(LOG_NAME);
   
   public Object getParent(ServiceContext sc_, Object child_) {
      GroupService gs = ServiceLocator.getGroupService(sc_);
      GroupTypeService gts = ServiceLocator.getGroupTypeService(sc_);
      try {
         Group g = (Group) child_;
         // A null or -1 parent id means there is no parent group, so the group type takes its
         // place. For example, parent id -1 with group type id 3 returns group type 3.
         if(g.getParentId() == null || g.getParentId().longValue() == -1) {
            return gts.getGroupType(g.getGroupTypeId());
         }
         return gs.getGroup(g.getParentId());
      } catch(Exception e) {
         LOG.error(e, e);
         return null;
      }
   }

   public Object getObject(ServiceContext sc_, String id_) {
      GroupService gs = ServiceLocator.getGroupService(sc_);
      try {
         // new Long throws NumberFormatException for a null or non-numeric id, and the catch turns
         // that into null.
         return gs.getGroup(new Long(id_));
      } catch(Exception e) {
         LOG.error(e, e);
         return null;
      }
   }

}
