/*
 * Supplies the unpaged list of attributes for the group type whose id is in the session attribute
 * "gtid". getList converts them to AttributeForm objects and records in the "ag_foundAttributes"
 * request attribute whether any were found, while getParent returns null.
 */
package com.torneno.ag.group.action;

import com.torneno.ag.group.form.AttributeForm;
import com.torneno.ag.util.Utilities;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupTypeService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class ShowGroupTypeAttributesGrid extends GridListData {

  private static final Logger LOG = Logger.getLogger(ShowGroupTypeAttributesGrid.class);

  public Object[] getList(ServiceContext serviceContext, ActionForm form)
      throws WebComponentException {

    GroupTypeService groupTypeService = null;
    AttributeForm[] attributeForms = null;

    try {
      groupTypeService = ServiceLocator.getGroupTypeService(serviceContext);

      // A missing "gtid" session attribute makes longValue below throw, which is rethrown as a
      // WebComponentException.
      Long gtid = (Long) this.getSession().getAttribute("gtid");

      attributeForms = Utilities.getAttributeFormsFromAttributes(groupTypeService.getGroupTypeAttributes(new Long(gtid.longValue())));

      // Stores Boolean true only when at least one attribute form was produced.
      setRequestAttribute("ag_foundAttributes",
                          new Boolean(attributeForms.length > 0));
    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }

    return attributeForms;
  }

  public Object getParent(ServiceContext serviceContext, ActionForm form)
      throws WebComponentException {
    // Always null: this grid is not given a parent object.
    return null;
  }
}
