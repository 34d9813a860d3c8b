/*
 * Writer that deactivates a batch of users in one service call and records the batch size as a
 * usage metric. The metric is recorded only after the call returns, and any throwable is logged
 * and rethrown.
 */
package com.torneno.ag.user;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.suiteapi.personalization.UserService;

import org.apache.log4j.Logger;

public class UserDeactivationWriter implements Writer {
  private static final Logger LOG = Logger.getLogger(UserDeactivationWriter.class);
  private UserService userService;
  private String[] usernames;
  
  public UserDeactivationWriter(UserService us, String[] uns) {
    this.userService = us;
    // The array is copied so that later edits to the caller's array do not change the batch.
    this.usernames = uns.clone();
  }
  
  public void execute() {
    try {
      this.userService.deactivateUsers(this.usernames);
      ProductMetricsAggregatedDataCollector.recordData("adminConsole.userManagement.deactivateUsers", usernames.length);
    } catch (Throwable t) {
      LOG.error("Unexpected error trying to deactivate users: " + t,t);
      throw t;
    }
  }
}
