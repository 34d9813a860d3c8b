/*
 * Builds hierarchy nodes for one group, given its numeric node id: the current node carries the
 * group's id, name and a has-children flag, and its children are the group's pages followed by its
 * child groups. Both public methods get the group and page services from the request's service
 * context. Flags read in init decide whether groups, pages and child checks are included. Child
 * groups come from a tree view one or two levels deep, are capped at the results limit, reloaded
 * in one batch, filtered by the configured group types, and may then get page-based child flags
 * from GroupTypeBuilder. Any exception is logged and yields null.
 */
package com.torneno.ag.group.hierarchy;

import com.torneno.asi.components.hierarchy.Node;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class GroupBuilder extends PersonalizationBuilder
{
  private static Logger _log = Logger.getLogger(GroupBuilder.class);

  protected static final String CONFIG_BUILD_GROUPS = "build-groups";

  protected boolean _buildGroups;

  public void init(String name_, Map configParams_)
  {
    super.init(name_, configParams_);

    // Defaults to true, so child groups are built unless the configuration turns them off; the
    // inherited build-pages flag defaults to false instead.
    _buildGroups = getConfigParamBoolean(CONFIG_BUILD_GROUPS,true);
  }

  public Node buildCurrentNode(HttpServlet s_,HttpServletRequest q_,String nodeId_)
  {
    GroupService gs = null;
    PageNavigationService pns = null;
    try
    {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      gs = ServiceLocator.getGroupService(sc);
      pns = ServiceLocator.getPageNavigationService(sc);

      // nodeId_ must be a decimal group id; anything else throws NumberFormatException, which the
      // catch below turns into a null node.
      Long id = new Long(nodeId_);

      // Depth 2 also fetches grandchildren, so each child's own child count is known without
      // another service call; depth 1 fetches only the direct level.
      int depth = (_checkChildren) ? 2 : 1;

      TreePivot tp = null;
      // Starts true so that, with check-children off, every node is shown as expandable without
      // any lookup.
      boolean flag = true;
      if (_checkChildren)
      {
        if (_onlyAdminGroups)
        {
          Integer[] roles = new Integer[1];
          roles[0] = GroupService.USER_ROLE_ADMINISTRATOR;
          
          tp = gs.getTreeViewForGroupSameTypeWithRoles(id,roles,depth);
        }
        else
        {
          tp = gs.getTreeViewForGroup(id,_sameGroupType,"r_Group_Hierarchy0",depth);
        }
        flag = tp.getSubtree().getChildren().length > 0;
      }

      // A group with no child groups still counts as having children when pages are built and it
      // has at least one page.
      if (!flag && (_buildPages && _checkChildren))
      {
        flag = getPages(pns,id).length > 0;
      }

      Group currentGroup = new Group();
      currentGroup.setId(id);

      String name = null;
      // With check-children on, the tree already holds the name, which saves a service call;
      // otherwise tp is still null and the name is fetched by id.
      if (tp != null)
      {
        name = tp.getSubtree().getName();
      }
      else
      {
        name = gs.getGroupName(id);
      }
      currentGroup.setGroupName(name);

      return new Node(currentGroup,flag);
    }
    catch (Exception e)
    {
      _log.error(e.getMessage(),e);
      return null;
    }
  }

  public Node[] buildChildren(HttpServlet s_,HttpServletRequest q_,String nodeId_)
  {
    GroupService gs = null;
    PageNavigationService pns = null;
    try
    {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      gs = ServiceLocator.getGroupService(sc);
      pns = ServiceLocator.getPageNavigationService(sc);

      Long id = new Long(nodeId_);

      Node[] groups = null;

      if (!_buildGroups)
      {
        groups = new Node[0];
      }
      else
      {
        groups = getGroups(gs,pns,id,_sameGroupType);
      }

      if (!_buildPages)
      {
        return groups;
      }

      Node[] pages = getPages(pns,id);

      // Pages come first and groups after them; e.g. 2 pages and 3 groups give a 5-element array
      // with the pages at indexes 0 and 1.
      Node[] both = new Node[groups.length+pages.length];

      System.arraycopy(pages,0,both,0,pages.length);
      System.arraycopy(groups,0,both,pages.length,groups.length);

      return both;
    }
    catch (Exception e)
    {
      _log.error(e.getMessage(),e);
      return null;
    }
  }

  private Node[] getPages(PageNavigationService pns_,Long groupId_) throws ServiceException, AppianException
  {
    PageInfo[] pageInfo = pns_.getPagesForGroup(groupId_);

    Node[] pages = new Node[pageInfo.length];
    for (int i=0;i<pageInfo.length;i++)
    {
      pages[i] = new Node(pageInfo[i],false);
    }

    return pages;
  }

  private Node[] getGroups(GroupService gs_,PageNavigationService pns_,Long parent_,boolean sameGroupTypeOnly_) throws Exception
  {
    // Same depth rule as buildCurrentNode: depth 2 lets children[i].getChildren() below report
    // grandchildren.
    int depth = (_checkChildren) ? 2 : 1;

    TreePivot tp = null;
    int numKids = 0;
    // Starts empty so that a null tree view leaves numKids at 0 and the loops below do nothing.
    Tree[] children = new Tree[0];

    if(!_onlyAdminGroups){
      tp = gs_.getTreeViewForGroup(parent_,sameGroupTypeOnly_,"r_Group_Hierarchy0",depth);
    }else{
      Integer[] roles = { GroupService.USER_ROLE_ADMINISTRATOR };
      tp = gs_.getTreeViewForGroupSameTypeWithRoles(parent_,roles,depth);
    }

    if (tp != null)
    {
      children = tp.getSubtree().getChildren();
      numKids = children.length;

      // Caps the count at the results limit; e.g. 50 children with a limit of 20 keep only the
      // first 20 in tree order.
      if (children.length > getResultsLimit()) numKids = getResultsLimit();
    }

    Group[] groups = new Group[numKids];
    // Collects the capped ids in tree order for the single batch lookup below.
    Long[] groupIds = new Long[numKids];
    for (int i=0;i<numKids;i++)
    {
      groups[i] = new Group();
      groups[i].setId(children[i].getId());
      groups[i].setGroupName(children[i].getName());

      groupIds[i] = children[i].getId();
    }

    Node[] nodes = null;

    // Replaces the locally built groups with the records returned for groupIds, which include the
    // group type name used by the filter.
    groups = gs_.getGroups(groupIds);

    if (groups != null)
    {
      int groupsLength = groups.length;

      nodes = new Node[groupsLength];
      for (int i=0;i<groupsLength;i++)
      {
        boolean flag = true;
        if (_checkChildren)
        {
          // Pairs the i-th returned group with the i-th tree child, so the result of getGroups
          // must keep the order and length of groupIds.
          flag = children[i].getChildren().length > 0;
        }

        nodes[i] = new Node(groups[i],flag);
      }

      // Keep only the groups of the configured group types
      nodes = filterGroupNodesByType(nodes);
      
      if (_buildPages && _checkChildren)
      {
        // Only nodes still flagged as childless are checked, and they become expandable when they
        // have visible pages.
        GroupTypeBuilder.addPageChildrenToGroups(nodes,pns_);
      }
    }
    return nodes;
  }
  
  /**
   * Returns an empty array for null input and the input unchanged when no group types are
   * configured. Otherwise it keeps, in their original order, the nodes whose group type name is in
   * the configured set. Every node's data must be a Group.
   */
  private Node[] filterGroupNodesByType(Node[] groups_){
    
    if(groups_ == null ){
      return new Node[0];
    }
    else if(_groupTypes == null || _groupTypes.isEmpty() ){
      return groups_;
    }

    List returnGroups = new ArrayList();
    for(int j=0;j < groups_.length; j++){
      Group group = (Group)groups_[j].getData();
      if(_groupTypes.contains(group.getGroupTypeName())){
        returnGroups.add(groups_[j]);
      }
        
    }
    return (Node[])returnGroups.toArray(new Node[returnGroups.size()]);
      
  }
}
