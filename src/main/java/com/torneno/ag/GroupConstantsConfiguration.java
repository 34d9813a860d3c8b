package com.torneno.ag;

import com.torneno.common.config.AbstractConfiguration;

/**
 * Administer Groups Configuration
 */
public class GroupConstantsConfiguration extends AbstractConfiguration {

  public GroupConstantsConfiguration() {
    super("resources.appian.ag.constants", true);
  }

  /**
   * Maximum number of member users displayed in Member User select menu
   */
  public int getGroupmembersUsersResultsetMaxsize() {
    return getInt("ag.groupmembers.users.resultset.maxsize", 12);
  }

  /**
   * Name for the Workflow group type, used when creating a workflow group
   */
  public String getSysGrouptypeWf() {
    return getString("ag.sys.grouptype.wf", "Workflow Privilege Groups");
  }

  /**
   * Maximum number of characters for a user's last name
   */
  public int getLastNameMaxSize() {
    return getInt("ag.ln.maxsize", 35);
  }

  /**
   * Maximum number of My Groups results that should be cached
   */
  public int getMygroupsMaxsize() {
    // With the defaults, 20 cached results fill two pages of the 10 set by getMygroupsPagesize.
    return getInt("ag.mygroups.maxsize", 20);
  }

  /**
   * Falls back to the empty string when no default group type is configured.
   */
  public String getGrouptypeDefault() {
    return getString("ag.grouptype.default", "");
  }

  /**
   * Maximum number of My Groups results displayed on a page
   */
  public int getMygroupsPagesize() {
    return getInt("ag.mygroups.pagesize", 10);
  }

  /**
   * Number of records listed in the select menus and edit forms
   */
  public int getMembersResultsetPagesize() {
    return getInt("ag.members.resultset.pagesize", 12);
  }

  /**
   * Maximum number of characters for a user's middle name
   */
  public int getMiddleNameMaxSize() {
    return getInt("ag.mn.maxsize", 35);
  }

  /**
   * Set whether usernames and group names are case sensitive (true) or case insensitive (false)
   */
  public boolean isFindResultCaseSensitive() {
    // Unlike the other getters, this reads the configuration directly. It defaults to false,
    // meaning matching ignores case.
    return getConfiguration().getBoolean("ag.findResult.caseSensitivity", false);
  }

  /**
   * Application name
   */
  public String getApplicationName() {
    return getString("ag.application.name", "appianportal");
  }

  /**
   * Maximum number of characters for a user's first name
   */
  public int getFirstNameMaxSize() {
    return getInt("ag.fn.maxsize", 35);
  }

  /**
   * Workflow group type base group
   */
  public String getSysGroupsWf() {
    return getString("ag.sys.groups.wf", "WorkflowDefaultRole");
  }

  /**
   * Default number of records listed on whatever operation create a paged display of records. Each module using a paged display can use a different property.
   */
  public int getResultsetPagesize() {
    return getInt("ag.resultset.pagesize", 20);
  }

  public int getMaxGroupSizeForCacheClearing() {
      // The key mixes lower and upper case and must match the property exactly. It defaults to
      // 10000.
      return getInt("ag.cc.group.internal.MAX_SIZE", 10000);
  }
}
