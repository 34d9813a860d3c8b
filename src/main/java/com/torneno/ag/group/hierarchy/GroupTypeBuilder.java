/*
 * Builds hierarchy nodes keyed by group types. A node id is empty for the root, holds one group
 * type given by id or name, or is a comma-separated list of types. The current node is a synthetic
 * root labelled from a localized bundle when the id is empty or lists several types, and the group
 * type itself otherwise. Children of the root are all group types, children of a list are those
 * types, and children of a single type are its top-level groups. These come either from
 * administered root trees or from the hierarchy's top-level groups, depending on
 * only-admin-groups. AppianException is logged and yields null.
 */
package com.torneno.ag.group.hierarchy;

import com.torneno.asi.components.hierarchy.Node;
import com.torneno.exceptions.AppianException;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupHierarchyBean;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.util.BundleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class GroupTypeBuilder extends PersonalizationBuilder
{
  private static final String TEXT_BUNDLE = "text.java.com.torneno.ag.application-i18n";
  private static final String ROOT_DISPLAY_KEY = "hierarchy.grouptype.root";
  private static final Logger LOG = Logger.getLogger(GroupTypeBuilder.class);

  @Override
  public Node buildCurrentNode(HttpServlet s_,HttpServletRequest q_,String nodeId_)
  {
    GroupTypeService gtService = null;
    try
    {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      gtService = ServiceLocator.getGroupTypeService(sc);

      // Name tokens are resolved to ids through the group type service, so "3" and a type name
      // both work.
      Long[] ids = getGroupTypeIds(gtService,nodeId_);

      Locale currentLocale = LocaleUtils.getCurrentLocale(q_);
      ResourceBundle bundle = BundleUtils.getBundle(TEXT_BUNDLE,currentLocale);
      String rootDisplay = BundleUtils.getText(bundle,ROOT_DISPLAY_KEY);

      if (ids.length == 0)
      {
        GroupTypeBase base = new GroupTypeBase();
        // The root carries a null id, which buildChildren later reads as an empty id and answers
        // with all group types.
        base.setId(null);
        base.setName(rootDisplay);

        return new Node(base);
      }
      else if (ids.length > 1)
      {
        GroupTypeBase base = new GroupTypeBase();
        StringBuilder s = new StringBuilder();
        // Writes the resolved ids back as a comma list so the node id parses again in
        // getGroupTypeIds; e.g. ids 3 and 7 give "3,7".
        appendUnquotedCsv(s,ids);
        base.setId(s.toString());
        base.setName(rootDisplay);

        return new Node(base);
      }
      else
      {
        Long id = ids[0];

        return new Node(gtService.getGroupType(id));
      }
    }
    catch (AppianException e)
    {
      LOG.error(e.getMessage(),e);
      return null;
    }
  }

  // Appends the values comma-separated, writing null values as empty strings
  private static void appendUnquotedCsv(StringBuilder sb, Object[] strings)
  {
    // A null array appends nothing and leaves sb unchanged.
    if (strings == null)
    {
      return;
    }

    int n = strings.length;
    for (int i=0;i<n;i++)
    {
      if (i > 0)
      {
        sb.append(',');
      }
      sb.append(strings[i] != null ? strings[i].toString() : "");
    }
  }

  /**
   * Returns an array of group type ID's parsed from a comma-separated node id. Tokens that are not
   * numbers are looked up as group type names. The array is empty when the node id is null or empty.
   */
  public Long[] getGroupTypeIds(GroupTypeService gts_,String nodeId_)
  {
    if (nodeId_ == null || nodeId_.equals(""))
    {
      return new Long[0];
    }

    StringTokenizer st = new StringTokenizer(nodeId_,",");
    // Both arrays are sized from countTokens before any token is consumed. StringTokenizer skips
    // empty tokens, so "3,,7" yields two entries.
    String[] idsString = new String[st.countTokens()];
    Long[] idsLong = new Long[st.countTokens()];
    int i =0;
    while (st.hasMoreTokens())
    {
      idsString[i++] = st.nextToken();
    }

    for (i=0;i<idsString.length;i++)
    {
      Long id = null;
      try
      {
        // E.g. "12" becomes 12, while a token that is not a number is looked up as a group type
        // name.
        id = new Long(idsString[i]);
      }
      catch (NumberFormatException e)
      {
        id = gts_.getGroupTypeId(idsString[i]);
      }

      idsLong[i] = id;
    }

    return(idsLong);
  }

  @Override
  public Node[] buildChildren(HttpServlet s_,HttpServletRequest q_,String nodeId_)
  {
    GroupTypeService gtService = null;
    GroupService groupService = null;
    PageNavigationService pns = null;
    try
    {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
      gtService = ServiceLocator.getGroupTypeService(sc);
      groupService = ServiceLocator.getGroupService(sc);
      pns = ServiceLocator.getPageNavigationService(sc);

      Long[] ids = getGroupTypeIds(gtService,nodeId_);

      // An empty or null node id lists every group type as a child.
      if (ids == null || ids.length == 0)
      {
        GroupType[] groupTypes = gtService.getAllGroupTypes();
        Node[] n = new Node[groupTypes.length];
        for (int i=0;i<n.length;i++)
        {
          n[i] = new Node(groupTypes[i]);
        }

        return n;
      }
      else if (ids.length > 1)
      {
        GroupType[] groupTypes = gtService.getGroupTypes(ids);

        Node[] nodes = new Node[groupTypes.length];
        for (int i=0;i<nodes.length;i++)
        {
          nodes[i] = new Node(groupTypes[i]);
        }

        return nodes;
      }

      Long id = ids[0];

      List nodeList = new ArrayList();
      
      if (_onlyAdminGroups){
        // get administering roots of the same group type
        Integer[] roles = new Integer[2];
        roles[0] = GroupService.USER_ROLE_ADMINISTRATOR;
        roles[1] = GroupService.USER_ROLE_SUPERADMIN;
  
        // Asks for root trees where the user holds the administrator or super-administrator role.
        // Only the first root tree's children become nodes.
        Tree[] rootTree = groupService.getRootTreesSameTypeWithRoles(id,roles,(_checkChildren) ? 2 : 1);
        Tree[] childrenTrees = rootTree[0].getChildren();
        
        int numKids = childrenTrees.length;
        // Caps the child count at the results limit, as GroupBuilder does.
        if (numKids > getResultsLimit()) numKids = getResultsLimit(); 
  
        Group[] children = new Group[numKids];  
        Long[] groupIds = new Long[numKids];
        for (int i=0;i < numKids;i++){
          children[i] = new Group();
          children[i].setId(childrenTrees[i].getId());
          children[i].setGroupName(childrenTrees[i].getName());
          
          groupIds[i] = childrenTrees[i].getId();
        }
        
        children = groupService.getGroups(groupIds);
      
        // Index i pairs each record returned for groupIds with the tree child at the same
        // position, so the batch result must keep that order.
        for (int i=0;i<numKids;i++)
        {
          boolean flag = true;
          if (_checkChildren)
          {
            flag = rootTree[0].getChildren()[i].getChildren().length > 0;
          }
  
          nodeList.add(new Node(children[i],flag));
        }      
      } else {
        // Top level groups of the group type, limited to the same group type when configured
        GroupHierarchyBean[] groups = groupService.getTopLevelGroupsForHierarchy(id,_sameGroupType);
        
        if (groups != null)
        {        
          for (int i=0;i<groups.length;i++)
          {
            Group group = new Group();
            group.setId(groups[i].getGroupId());
            group.setGroupTypeId(groups[i].getGroupTypeId());
            group.setGroupName(groups[i].getGroupName());
            
            // The child flag comes straight from the bean's hasChildren, so no extra tree depth is
            // needed here.
            Node node = new Node(group, groups[i].isHasChildren());
            
            nodeList.add(node);
          }
        }
      }
      
      Node[] n = (Node[])nodeList.toArray(new Node[0]);
      
      if (_buildPages && _checkChildren)
      {
        // Groups still flagged as childless are re-checked for visible pages.
        addPageChildrenToGroups(n,pns);
      }

      return n;
    }
    catch (AppianException e)
    {
      LOG.error(e.getMessage(),e);
      return null;
    }
  }

  /**
   * Uses two passes with the same condition. The first collects, in array order, the ids of Group
   * nodes not yet marked as having children. One batch call returns a flag per id. The second pass
   * hands those flags out in the same order through counter j, so the returned array must match
   * the ids in length and order. Nodes already marked, and nodes that are not groups, are left
   * untouched.
   */
  public static void addPageChildrenToGroups(Node[] n_,PageNavigationService pns_) throws AppianException
  {
    ArrayList unknownGroups = new ArrayList();

    for (int i=0;i<n_.length;i++)
    {
      if (!n_[i].getHasChildren() && n_[i].getData() instanceof Group)
      {
        unknownGroups.add(((Group)n_[i].getData()).getId());
      }
    }

    // Skips the service call when every node is already expandable or no node holds a Group.
    if (unknownGroups.size() == 0)
    {
      return;
    }

    Long[] unknownGroupIds = null;
    unknownGroupIds = (Long[])unknownGroups.toArray(new Long[0]);

    Boolean[] hasChildren = pns_.getVisiblePagesForGroups(unknownGroupIds);

    int j = 0;
    for (int i=0;i<n_.length;i++)
    {
      if (!n_[i].getHasChildren() && n_[i].getData() instanceof Group)
      {
        n_[i].setHasChildren(hasChildren[j]);
        j++;
      }
    }
  }
}
