/*
 * Reads the ids of the main departments and teams hierarchies from the
 * resources.appian.ag.application settings, each with a default value passed to getString.
 */
package com.torneno.ag;

import com.torneno.common.config.AbstractConfiguration;

/**
 * Group application configuration
 */
public class GroupApplicationConfiguration extends AbstractConfiguration {

  public GroupApplicationConfiguration() {
    super("resources.appian.ag.application", true);
  }

  public String getHiearchiesIdDepartmentsMain() {
    return getString("hiearchies.id.departments_main", "template_navigation_groups_departments");
  }

  public String getHiearchiesIdTeamsMain() {
    return getString("hiearchies.id.teams_main", "template_navigation_groups_teams");
  }
}
