/*
 * Creates a group and a user through the services ServiceLocator returns for the administrator
 * context, checks that the group's name reads back, and checks that the stored password validates.
 */
package com.torneno.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserService;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The services as the platform joins them: ServiceLocator, the module's Java components and the engine.
 */
public class ServiceWiringTest {

  @Test
  public void createsAGroupAndAUserThroughTheServices() {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    GroupService gs = ServiceLocator.getGroupService(sc);
    Group group = new Group();
    // System.nanoTime keeps names from clashing across runs.
    group.setGroupName("Wiring " + System.nanoTime());
    Long groupId = gs.createGroup(group);
    assertEquals(group.getGroupName(), gs.getGroupName(groupId));

    UserProfile user = new UserProfile();
    user.setUsername("wiring" + System.nanoTime());
    user.setPassword("s3cret!");
    String username = ServiceLocator.getUserProfileService(sc).createUser(user);
    UserService us = ServiceLocator.getUserService(sc);
    // The password is checked as UTF-8 bytes; the right password passes and any other is rejected.
    assertTrue(us.isUserPasswordValid(username, "s3cret!".getBytes(StandardCharsets.UTF_8)));
    assertFalse(us.isUserPasswordValid(username, "other".getBytes(StandardCharsets.UTF_8)));
  }
}
