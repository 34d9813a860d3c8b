package com.torneno.ag.group.grid;

import com.torneno.ag.util.PersonalizationSortAdapter;
import com.torneno.asi.components.browse.BrowseForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.asi.components.picker.PickerForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupHierarchyBean;
import com.torneno.suiteapi.personalization.GroupService;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * This class is used with the getPage method to populate the appropriate
 * columns with the values of the top level groups for a certain group type -
 * group management. It handles Picker and Browse forms.
 */
public class TopLevelGroupsForTypeGrid extends GridPageData {
  private static final String LOG_NAME = TopLevelGroupsForTypeGrid.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private static final int PROPERTY_INDEX = 0;

  @Override
  public ResultPage getPage(ServiceContext serviceContext, ActionForm actionForm, ColumnSortAttribute gridSortAttribute, boolean ascending,
      int startIndex, int batchSize) throws WebComponentException {
    try {
      // Get group data service
      GroupService gs = ServiceLocator.getGroupService(serviceContext);

      Long gtid = null; // id of the group type

      // Only PickerForm (its node id) and BrowseForm (its root node id) supply the group type id.
      // For any other form, gtid stays null and is passed to the service as is.
      if (actionForm instanceof PickerForm) {
        PickerForm pf = (PickerForm)actionForm;
        gtid = new Long(pf.getNodeId());
      }
      else if (actionForm instanceof BrowseForm) {
        BrowseForm pf = (BrowseForm)actionForm;
        gtid = new Long(pf.getRootNodeId());
      }

      // Get the results from the group data service
      Integer sortAttribute = PersonalizationSortAdapter.convertGridColumn(gridSortAttribute, GroupHierarchyBean.class,
    		  PROPERTY_INDEX);
      Integer sortOrder = PersonalizationSortAdapter.convertIsAscending(ascending);

      ResultPage groupsPage = gs.getTopLevelGroupsForHierarchyPaging(gtid, true, startIndex, batchSize, sortAttribute, sortOrder);

      // Convert GroupHierarchyBean results from groups service into groups
      GroupHierarchyBean[] groupHierarchies = (GroupHierarchyBean[]) groupsPage.getResults();
      Group[] groups;
      // Null results become an empty array, so the grid always receives an array.
      if (groupHierarchies != null) {
        int numGroups = groupHierarchies.length;
        groups = new Group[numGroups];

        for (int i = 0; i < groupHierarchies.length; i++) {
          // Only id, group type id and name are copied; other Group fields keep their defaults.
          Group group = new Group();
          group.setId(groupHierarchies[i].getGroupId());
          group.setGroupTypeId(groupHierarchies[i].getGroupTypeId());
          group.setGroupName(groupHierarchies[i].getGroupName());
          groups[i] = group;
        }
      }
      else {
        groups = new Group[0];
      }

      // Add converted groups to result page
      ResultPage rp = new ResultPage();
      rp.setResults(groups);
      // The service's total is kept, so paging over the converted page still matches the full
      // result set.
      rp.setAvailableItems(groupsPage.getAvailableItems());
      return rp;
    } catch (Exception e) {
      LOG.error(e, e);
      throw new WebComponentException(e.getMessage());
    }
  }
}
