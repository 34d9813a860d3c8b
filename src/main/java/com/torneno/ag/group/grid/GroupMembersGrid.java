/*
 * Lists member groups for a grid: either the members of one group or the groups directly under the
 * root of a group type. It also supplies the selected group as the grid's parent. Both lookups can
 * drop groups whose type is not named in the grid's "groupType" config parameter. The static
 * getGroupId and getGroupTypeId helpers pull ids out of the supported Struts form types, and
 * getGroupId is also called by DirectPeopleMembersGrid. Group service errors are logged and
 * rethrown as WebComponentException.
 */
package com.torneno.ag.group.grid;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.group.action.GetGroupMembers;
import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.asi.components.browse.BrowseForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.GridListData;
import com.torneno.asi.components.picker.PickerForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 * Retrieve the members of a given group.
 *
 */
public class GroupMembersGrid extends GridListData {

	/** The constant log name initilizer */
	private static final Logger LOG = Logger.getLogger(GetGroupMembers.class);
	
	private static final String COMMUNITY = "community";
	
	private static final String DEPARMTMENTS = "departments";
	
	private static final String TEAMS = "teams";
	
	private static final String GROUP_TYPE = "groupType";
	
	private static final String TOKENIZER_DELIMITERS = ",";
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torneno.asi.components.common.WebComponent#getList(com.torneno.services.ServiceContext,
	 *      org.apache.struts.action.ActionForm)
	 */
	public Object[] getList(ServiceContext sc, ActionForm af) throws WebComponentException {
		Long groupId = getGroupId(af);
		Long groupTypeId = getGroupTypeId(af);
		GroupService gs = null;
		try {
			gs = ServiceLocator.getGroupService(sc);
			Group[] groups = null;
			// A group id takes precedence over a group type id when a form supplies both.
			if (groupId != null) {
				groups = gs.getMemberGroups(groupId);
			} else if (groupTypeId != null) {
				// Only the children of the first returned tree are used; an empty tree array
				// throws here and is wrapped by the catch below.
				Tree[] tree = gs.getRootTrees(groupTypeId, "r_Group_Hierarchy0",
					true, 2);
				Long[] pIds = new Long[tree[0].getChildren().length];
				for (int i = 0; i < pIds.length; i++) {
					pIds[i] = tree[0].getChildren()[i].getId();
				}
				groups = gs.getGroups(pIds);
			}
			
			// Neither id was found in the form, so there is nothing to list.
			if (groups == null) {
				return null;
			}			
						
			List types = retrieveTypeToDisplay();
			//Check if the groups need to be filtered given a config parameter
			if ((types != null) && (types.size() > 0)) {
				groups = this.filterGroupsByType(groups, types);
			}
			return groups;
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
			throw new WebComponentException(ex.getMessage());
		}
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.torneno.asi.components.common.WebComponent#getParent(com.torneno.services.ServiceContext,
	 *      org.apache.struts.action.ActionForm)
	 */
	public Object getParent(ServiceContext sc, ActionForm af) throws WebComponentException {
		GroupService gs = null;
		try {
			gs = ServiceLocator.getGroupService(sc);
			Long groupId = null;
			try {
				// Any exception while reading the form yields a null parent rather than an error.
				groupId = getGroupId(af);
			} catch (Exception e) {
				return null;
			}
			
			// With no group id, for example a PickerForm positioned on a GroupType node, there is
			// no parent.
			if (groupId == null) {
				return null;
			}
			Group parent = gs.getGroup(groupId);
			List types = retrieveTypeToDisplay();
			//Check if the group needs to be filtered given a config parameter
			if ((types != null) && (types.size() > 0)) {
				// Hides the parent when the config filter excludes its type, matching the
				// filtering in getList.
				if (!types.contains(parent.getGroupTypeId())) {
					return null;
				}
			}
			return parent;
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
			throw new WebComponentException(ex.getMessage());
		}
	}


	/**
	 * Returns null when the form is none of the three supported types, has no gid, or does not
	 * point at a Group node.
	 */
	public static Long getGroupId(ActionForm af) {
		Long groupId = null;
		if (af instanceof GroupUserSimpleSearchForm) {
			GroupUserSimpleSearchForm form = (GroupUserSimpleSearchForm) af;
			if (form.getGid() != null) {
				groupId = new Long(form.getGid().intValue());
			}
		} else if (af instanceof PickerForm) {
			PickerForm form = (PickerForm) af;
            if (Group.class.getName().equals( form.getNodeType() )) {
                groupId = new Long(form.getNodeId());
            }
		} else if (af instanceof BrowseForm) {
			BrowseForm form = (BrowseForm) af;
            if (Group.class.getName().equals( form.getRootNodeType() )) {
                groupId = new Long(form.getRootNodeId() );
            }
		}
		return groupId;
	}
	
	/**
	 * Only the simple search form and a PickerForm positioned on a GroupType node carry a type id;
	 * any other form, including BrowseForm, yields null.
	 */
	public static Long getGroupTypeId(ActionForm af) {
		Long groupTypeId = null;
		if (af instanceof GroupUserSimpleSearchForm) {
			GroupUserSimpleSearchForm form = (GroupUserSimpleSearchForm) af;
			if (form.getGtid() != null) {
				groupTypeId = new Long(form.getGtid().intValue());
			}
		} else if (af instanceof PickerForm) {
			PickerForm form = (PickerForm) af;
            if ("com.torneno.suiteapi.personalization.GroupType".equals( form.getNodeType() )) {
                groupTypeId = new Long(form.getNodeId());
            }
		}
		return groupTypeId;
	}
	
	/**
	 * Parses the comma-separated "groupType" config value case-insensitively: "Community,teams"
	 * gives the community and team type constants. Unknown tokens are dropped, and a missing
	 * parameter returns null.
	 */
	private List retrieveTypeToDisplay() {
		String types = (String) getConfigParams().get(GROUP_TYPE);
		if (types == null) {
			return null;
		}
		List list = new ArrayList();
		StringTokenizer st = new StringTokenizer(types, TOKENIZER_DELIMITERS);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.toLowerCase().equals(COMMUNITY)) {
				list.add(Constants.GROUP_TYPE_COMMUNITY);
			} else if (token.toLowerCase().equals(DEPARMTMENTS)) {
				list.add(Constants.GROUP_TYPE_DEPARTMENTS);
			} else if (token.toLowerCase().equals(TEAMS)) {
				list.add(Constants.GROUP_TYPE_TEAM);
			}
		}
		return list;
	}
	
	private Group[] filterGroupsByType(Group[] groups, List types) {
		if ((types == null) || (groups.length == 0)) {
			return groups;
		}
		ArrayList output = new ArrayList();
		for (int i = 0; i < groups.length; i++) {
			// Matching relies on equals between getGroupTypeId() and the constants built by
			// retrieveTypeToDisplay; input order is kept.
			if (types.contains(groups[i].getGroupTypeId())) {
				output.add(groups[i]);
			}
		}
		Group[] emptyGroups = new Group[0];
		groups = (Group[]) output.toArray(emptyGroups);
		return groups;
	}
}
