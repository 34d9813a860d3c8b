package com.torneno.ag.group.grid;

import com.torneno.ag.group.form.AttributeForm;
import com.torneno.ag.util.Utilities;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupTypeService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * This class is called to display the group type attributes in the grid.
 * The following page uses this grid: GroupMaintenanceNodesInfo.jsp
 */
public class ShowGroupTypeAttributesGrid extends GridListData {
  private static final String LOGNAME = ShowGroupTypeAttributesGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOGNAME);

  /**
   * This method returns an array of <code>java.lang.Object</code> to be set
   * in the attributes of the ServletRequest.
   * 
   * @param actionForm -
   *          the action form
   * @throws WebComponentException
   */
  @Override
  public Object[] getList(ServiceContext sc, ActionForm actionForm) throws WebComponentException {
    GroupTypeService gts = null;

    try {
      gts = ServiceLocator.getGroupTypeService(sc);

      // The group type id comes from the session, not the form. If "gtid" is not set, longValue()
      // throws and the caller gets a WebComponentException.
      Long gtid = (Long) this.getSession().getAttribute("gtid");
      AttributeForm[] afs = Utilities.getAttributeFormsFromAttributes(gts.getGroupTypeAttributes(new Long(gtid.longValue())));
      // Tells the page whether any attributes exist. It is only set when the lookup succeeds.
      setRequestAttribute("ag_foundAttributes", new Boolean(afs.length > 0));
      return afs;
    } catch (Exception ex) {
      LOG.error(ex.getMessage(), ex);
      throw new WebComponentException(ex.getMessage());
    }
  }

  /**
   * This grid has no parent object.
   */
  @Override
  public Object getParent(ServiceContext serviceContext, ActionForm form) throws WebComponentException {
    return null;
  }
}
