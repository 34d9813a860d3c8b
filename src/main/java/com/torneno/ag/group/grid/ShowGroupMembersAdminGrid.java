/*
 * Takes the member page built by ShowGroupMembersGrid and wraps each entry so it also carries
 * whether that user or group was added to the group by a rule. areUsersAndGroupsAddedByRule splits
 * the entries into usernames and group ids, asks the group service once for each kind, and puts
 * the answers back at the entries' original positions. getPage then replaces each slot of the
 * results array with a CustomUserProfile or CustomGroup copy holding that flag.
 */
package com.torneno.ag.group.grid;

import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserProfile;

import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.SqlTimestampConverter;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

/**
 ************************************************
 * The grid used by the group member admin picker
 * This grid will display an icon indicating if
 * the user/group was added by a rule
 ************************************************
 */
public class ShowGroupMembersAdminGrid extends ShowGroupMembersGrid {

    private static final String LOG_NAME = ShowGroupMembersAdminGrid.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /*
     * (non-Javadoc)
     *
     * @see com.torneno.asi.components.grid.GridPageData#getPage(com
     *      .torneno.services.ServiceContext,
     *      org.apache.struts.action.ActionForm,
     *      com.torneno.asi.components.grid.ColumnSortAttribute, boolean,
     *      int, int)
     */
    @Override
    public ResultPage getPage(ServiceContext sc, ActionForm actionForm,
        ColumnSortAttribute sortAttribute, boolean ascending, int startIndex,
        int batchSize) throws WebComponentException {

        try {
            // get the paged result
            ResultPage userListPage =
                super.getPage(sc, actionForm, sortAttribute, ascending, startIndex, batchSize);

            // Lookup and parse out all the users and groups in the list.
            GroupService gs = ServiceLocator.getGroupService(sc);
            GroupUserSimpleSearchForm form = (GroupUserSimpleSearchForm) actionForm;
            Object[] usersAndGroups = userListPage.getResults();
            // The form's gid must be set; a null gid throws here and is turned into a
            // WebComponentException by the second catch.
            boolean[] usersAndGroupsAddedByRule =
            		areUsersAndGroupsAddedByRule(gs, 
            				(new Long(form.getGid().intValue())), userListPage.getResults());
           												
            // The flags array lines up index for index with the results, so entry i gets flag i.
            for (int i = 0; i < usersAndGroups.length; i++) {
                if (usersAndGroups[i] instanceof UserProfile) {
                    usersAndGroups[i] = new CustomUserProfile((UserProfile)usersAndGroups[i], usersAndGroupsAddedByRule[i]);
                } else if (usersAndGroups[i] instanceof Group) {
                    usersAndGroups[i] = new CustomGroup((Group)usersAndGroups[i], usersAndGroupsAddedByRule[i]);
                } else {
                    // Thrown inside the try block; the first catch below passes it on unchanged,
                    // without logging or wrapping it again.
                    throw new WebComponentException("Result " + i +
                        " not user nor group");
                }
            }
          
            return userListPage;
        } catch (WebComponentException e) {
            throw e;
        } catch (Exception e) {
            LOG.error(e,e);
            throw new WebComponentException(e.getMessage());
        }
    }
    
    /**
     * Returns one flag per entry, in input order. For example, [userA, group5, userB] gives
     * usernames [A, B] mapped to positions [0, 2] and group ids [5] mapped to [1]. The service's
     * user answers then land at 0 and 2, and its group answer at 1. Anything that is not a
     * UserProfile is cast to Group, so another type throws ClassCastException. Empty input returns
     * an empty array without calling the service.
     */
    public boolean[] areUsersAndGroupsAddedByRule(GroupService gs, Long groupId,
                                          Object[] usersAndGroups)
        throws InvalidUserException, InvalidGroupException{

        ArrayList usernames       = new ArrayList();
        // Both mapping arrays are sized to the full input because either kind could fill every
        // slot; only the first size() entries are used.
        int[] usernameIndexMappings = new int[usersAndGroups.length];
        ArrayList groupIds            = new ArrayList();
        int[] groupIdIndexMappings    = new int[usersAndGroups.length];

        for (int i = 0; i < usersAndGroups.length; i++)
            if (usersAndGroups[i] instanceof UserProfile) {
                UserProfile userProfile = (UserProfile) usersAndGroups[i];
                usernameIndexMappings[usernames.size()] = i;
                usernames.add(userProfile.getUsername());
            }
            else {
                Group group = (Group) usersAndGroups[i];
                groupIdIndexMappings[groupIds.size()] = i;
                groupIds.add(group.getId());
            }
        
        boolean[] usersAndGroupsAddedByRule = new boolean[usersAndGroups.length];
        // The service is called only when there is at least one user, and slots it does not set
        // stay false.
        if (usernames.size() > 0) {
            String[] usernamesArray = (String[]) usernames.toArray(new String[0]);
            boolean[] usersAddedByRule = gs.areUsersAddedByRule(groupId, usernamesArray);
            for (int i = 0; i < usersAddedByRule.length; i++)
                usersAndGroupsAddedByRule[usernameIndexMappings[i]] =
                        usersAddedByRule[i];
        }
        
        // Groups are looked up the same way, by id, and their answers are put back through
        // groupIdIndexMappings.
        if(groupIds.size() > 0){
        	 Long[] groupIdsArray = (Long[]) groupIds.toArray(new Long[0]);
        	 boolean[] groupsAddedByRule = gs.areGroupsAddedByRule (groupId, groupIdsArray);
        	 for (int i = 0; i < groupsAddedByRule.length; i++)
                 usersAndGroupsAddedByRule[groupIdIndexMappings[i]] =
                	 groupsAddedByRule[i];
        }
        
        return usersAndGroupsAddedByRule;
    }
    
    
    /**
     * A copy of a UserProfile, made by copying bean properties, plus a rule flag that the grid can
     * read through getAddedByRule.
     */
    public class CustomUserProfile extends UserProfile {
        private CustomUserProfile(UserProfile userProfile, boolean addedByRule) throws IllegalAccessException, InvocationTargetException {
            super();
            // The Timestamp converter registered with a null default returns null instead of
            // throwing when a value cannot be converted. BeanUtils keeps the registration in its
            // shared converter registry, and it is registered again on every construction.
            ConvertUtils.register(new SqlTimestampConverter(null), Timestamp.class);
        	BeanUtils.copyProperties(this, userProfile);
            this._addedByRule = addedByRule;
        }
        private boolean _addedByRule = false;
        public void setAddedByRule(boolean addedByRule) { this._addedByRule = addedByRule; }
        public boolean getAddedByRule() { return this._addedByRule; }
    }

    /**
     * A Group copied the same way with its rule flag; it registers no converter of its own before
     * copying.
     */
    public class CustomGroup extends Group {
        private CustomGroup(Group group, boolean addedByRule) throws IllegalAccessException, InvocationTargetException {
            super();
            BeanUtils.copyProperties(this, group);
        	this._addedByRule = addedByRule;
        }
        private boolean _addedByRule = false;
        public void setAddedByRule(boolean addedByRule) { this._addedByRule = addedByRule; }
        public boolean getAddedByRule() { return this._addedByRule; }
    }
}
