/*
 * Reactivates a fixed batch of user accounts through the user service when executed, then records
 * how many usernames were in the batch as a metric; any failure is logged instead of being thrown
 * to the caller.
 */
package com.torneno.ag.user;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.suiteapi.personalization.UserService;

import org.apache.log4j.Logger;

public class UserReactivationWriter implements Writer
{
	private static final Logger LOG = Logger.getLogger(UserReactivationWriter.class);
	private UserService userService;
	private String[] usernames;
	
	public UserReactivationWriter(UserService us, String[] uns) {
		this.userService = us;
		// The array is copied, so later changes by the caller do not alter the batch; a null array
		// throws NullPointerException here.
		this.usernames = uns.clone();
	}

	@Override
	public void execute() 
	{
		try {
			userService.reactivateUsers(usernames);
			ProductMetricsAggregatedDataCollector.recordData("adminConsole.userManagement.reactivateUsers", usernames.length);
		} catch (Throwable t) {  // We need to catch any RuntimeException that might be triggered here
			LOG.error("Unexpected error trying to reactivate user: " + t, t);
		}
	}
}
