/*
 * Dropdown resolver for group types. getObject looks up a group type by its numeric string id.
 * getParent always returns null, so every group type sits at the top level.
 */
package com.torneno.ag.group.browse;

import com.torneno.asi.components.browse.DropdownResolver;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupTypeService;

import org.apache.log4j.Logger;

public class GroupTypeDropdownResolver implements DropdownResolver {
   private final static String LOG_NAME = GroupTypeDropdownResolver.class.getName();
   private final static Logger LOG = Logger.getLogger(LOG_NAME);
   
   public Object getParent(ServiceContext sc_, Object child_) {
      return null;
   }

   public Object getObject(ServiceContext sc_, String id_) {
      GroupTypeService gs = ServiceLocator.getGroupTypeService(sc_);
      try {
         // A non-numeric id fails inside new Long, and a service error also lands in the catch.
         // Both are logged and return null.
         return gs.getGroupType(new Long(id_));
      } catch(Exception e) {
         LOG.error(e, e);
         return null;
      }
   }

}
