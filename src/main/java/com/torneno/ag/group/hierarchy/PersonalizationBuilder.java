/*
 * Base for group-hierarchy builders: init reads shared flags from the configuration with their
 * defaults and parses the group-types list into a set. init must run before subclasses build
 * nodes, since they read these fields.
 */
package com.torneno.ag.group.hierarchy;

import com.torneno.asi.components.hierarchy.NodeBuilder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public abstract class PersonalizationBuilder extends NodeBuilder
{
  protected static final String CONFIG_SAME_GROUP_TYPE = "same-group-type";
  protected static final String CONFIG_BUILD_PAGES = "build-pages";
  protected static final String CONFIG_CHECK_CHILDREN = "check-children";
  protected static final String CONFIG_CHECK_ADMIN = "only-admin-groups";
  protected static final String CONFIG_GROUP_TYPE = "group-types";

  protected boolean _sameGroupType;
  protected boolean _buildPages;
  protected boolean _checkChildren;
  protected boolean _onlyAdminGroups;
  protected Set _groupTypes;
  
  public void init(String name_,Map configParams_)
  {
    super.init(name_,configParams_);

    _sameGroupType = getConfigParamBoolean(CONFIG_SAME_GROUP_TYPE,false);
    _buildPages = getConfigParamBoolean(CONFIG_BUILD_PAGES,false);
    // Defaults to true, the only inherited flag that is on by default.
    _checkChildren = getConfigParamBoolean(CONFIG_CHECK_CHILDREN,true);
    _onlyAdminGroups = getConfigParamBoolean(CONFIG_CHECK_ADMIN,false);
    
    String types = (String)_configParams.get(CONFIG_GROUP_TYPE);
    _groupTypes = parseGroupTypes(types);
  }
  
  /**
   * Returns null for a missing or empty value, which filterGroupNodesByType treats as no filter.
   * Tokens are not trimmed, so "A,B" gives {"A","B"} but "A, B" keeps " B".
   */
  private Set parseGroupTypes(String s_){
    if("".equals(s_) || s_ == null){
      return null;
    }

    StringTokenizer t = new StringTokenizer(s_, ",");
    Set _groupTypes = new HashSet();
    while(t.hasMoreTokens()){
      _groupTypes.add(t.nextToken());
    }
    
    return _groupTypes;
    
  }
}
