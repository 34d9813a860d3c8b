/*
 * Tests invitations to a group and requests to join one, end to end through the invite, answer,
 * request and approve actions. Each test makes its own closed group with closedGroup() and gives
 * it an owner who administers it without being a system administrator. It then posts as the owner
 * or as other users through the Web helper. Actions that act on the session's group are reached
 * through on(), which first opens the group's detail page. Results are checked three ways: the
 * forward and the message keys, the sent notifications that sent() finds, and membership read back
 * through GroupService.
 */
package com.torneno.ag;

import static com.torneno.ag.GroupJobsTest.addGroup;
import static com.torneno.ag.GroupJobsTest.createUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.portal.PortalNotificationServiceStandIn;
import com.torneno.suiteapi.portal.PortalNotificationServiceStandIn.Notification;

import java.util.Arrays;

import org.junit.Test;

/**
 * Invitations to a group and requests to join one, through the module's actions as struts-config joins them.
 */
public class GroupInvitationJobsTest {
  /**
   * DETAIL is both where the invite actions forward and the page that on() opens; SENT is the
   * confirmation page after answers and requests.
   */
  private static final String DETAIL = "/personalization/getGroupDetail.do";
  private static final String SENT = "/personalization/notificationsent.jsp";
  private static final String INVITE_USERS = "/personalization/inviteUsersToGroup.do";
  private static final String INVITE_GROUPS = "/personalization/inviteGroupsToGroup.do";
  private static final String ANSWER_INVITATION = "/personalization/processInvitationToGroup.do";
  private static final String REQUEST = "/personalization/requestAccessToGroup.do";
  private static final String ANSWER_REQUEST = "/personalization/processRequestAccessToGroup.do";

  private final GroupService gs = ServiceLocator.getGroupService(ServiceLocator.getAdministratorServiceContext());

  /** A public, closed group made by the administrator. */
  private static Long closedGroup() throws Exception {
    // Each call makes a new type, so each test's group has a type of its own; the group is a root
    // with security type "1" and policies "2".
    GroupType type = new GroupType();
    type.setGroupTypeName(Web.unique("Clubs"));
    Long typeId = ServiceLocator.getGroupTypeService(ServiceLocator.getAdministratorServiceContext()).createGroupType(type);
    return addGroup(new Web(), typeId, Web.unique("Chess"), null, "1", "2");
  }

  /** A user (no system administrator) who administers the group. */
  private String owner(Long id) {
    // The user is made an administrator of this one group only, so tests see what group rights
    // allow, apart from system rights.
    String username = createUser("owner");
    gs.addAdminUsers(new String[] { username }, id);
    return username;
  }

  /** The user's browser, on the group's page (which makes it the session's group). */
  private static Web on(Long id, String username) throws Exception {
    // Opening the detail page first makes the group the session's group, which the later invite
    // and request posts act on. get returns the Web, so calls chain.
    return new Web(username).get(DETAIL, "gid", id.toString());
  }

  /** The last notification of the type about the group. */
  private static Notification sent(String type, Long groupId) {
    // Scans every sent notification and keeps overwriting found, so the latest match wins. groupId
    // is compared as text, so a Long or a String parameter both match. Returns null when nothing
    // matches.
    Notification found = null;
    for (Notification notification : PortalNotificationServiceStandIn.getSent()) {
      if (type.equals(notification.getType()) && groupId.toString().equals(String.valueOf(notification.getParameters().get("groupId")))) {
        found = notification;
      }
    }
    return found;
  }

  @Test
  public void aGroupsAdministratorInvitesUsers() throws Exception {
    Long id = closedGroup();
    String owner = owner(id);
    String first = createUser("invited");
    String second = createUser("invited");

    // Each stringMultibox value is one invitee; both end up in one notification's recipients, in
    // the order posted.
    Web web = on(id, owner).post(INVITE_USERS, "status", "Invited", "message", "Join us", "stringMultibox", first,
        "stringMultibox", second);
    assertEquals(DETAIL, web.forward());
    assertEquals("message.group.invite.success", web.messages());
    Notification invitation = sent("GROUP_INVITATION", id);
    assertEquals(Arrays.asList(first, second), invitation.getRecipients());
    assertEquals(owner, invitation.getParameters().get("senderName"));
    assertEquals(gs.getGroupName(id), invitation.getParameters().get("groupName"));
    assertEquals("Join us", invitation.getParameters().get("message"));
    // An invitation alone adds nobody to the group.
    assertFalse(gs.isUserMember(first, id));
  }

  @Test
  public void aGroupsAdministratorInvitesGroups() throws Exception {
    Long id = closedGroup();
    Long invited = closedGroup();
    Web web = on(id, owner(id)).post(INVITE_GROUPS, "status", "Invited", "message", "Bring your team", "stringMultibox",
        invited.toString());
    assertEquals(DETAIL, web.forward());
    assertEquals("message.group.invite.success", web.messages());
    Notification invitation = sent("GROUP_INVITATION", id);
    // An invited group goes into the notification's groups, not its recipients, and no member
    // group exists until someone answers.
    assertEquals(Arrays.asList(invited), invitation.getGroups());
    assertEquals(0, invitation.getRecipients().size());
    assertEquals(0, gs.getMemberGroupCount(id));

    // a member of the invited group accepts
    String member = createUser("member");
    gs.addMemberUsers(new String[] { member }, invited);
    // The answer echoes the invitation's group id, name and sender. Accepting makes the answering
    // member a member of the group itself.
    web = new Web(member).post(ANSWER_INVITATION, "groupId", id.toString(), "groupName", gs.getGroupName(id), "senderName",
        invitation.getParameters().get("senderName").toString(), "status", "Accepted");
    assertEquals(SENT, web.forward());
    assertTrue(gs.isUserMember(member, id));
  }

  @Test
  public void anInvitedUserAcceptsOrDeclines() throws Exception {
    Long id = closedGroup();
    String owner = owner(id);
    String name = gs.getGroupName(id);
    String accepting = createUser("accepting");
    String declining = createUser("declining");
    // Both users are invited in one post. The answers below depend on it, because an answer
    // without an invitation from the owner goes to the error page (see the last test).
    on(id, owner).post(INVITE_USERS, "status", "Invited", "stringMultibox", accepting, "stringMultibox", declining);

    // On accepting, the invitation's sender gets GROUP_INVITATION_ACCEPTED with the answering user
    // as senderName, and gid is set for the confirmation page.
    Web web = new Web(accepting).post(ANSWER_INVITATION, "groupId", id.toString(), "groupName", name, "senderName", owner,
        "status", "Accepted", "message", "Gladly");
    assertEquals(SENT, web.forward());
    assertEquals("message.group.join.success", web.messages());
    assertEquals(id, web.attr("gid"));
    assertEquals("You accepted the invitation to the group " + name + "; its inviter was told.", web.attr("notifsent"));
    assertTrue(gs.isUserMember(accepting, id));
    Notification answer = sent("GROUP_INVITATION_ACCEPTED", id);
    assertEquals(Arrays.asList(owner), answer.getRecipients());
    assertEquals(accepting, answer.getParameters().get("senderName"));

    // declined as invitation.jsp posts it (with fromEmail): the confirmation page
    web = new Web(declining).post(ANSWER_INVITATION, "fromEmail", "true", "groupId", id.toString(), "groupName", name,
        "senderName", owner, "status", "Declined");
    assertEquals(SENT, web.forward());
    assertEquals("message.group.join.decline", web.messages());
    assertEquals("You declined the invitation to the group " + name + "; its inviter was told.", web.attr("notifsent"));
    assertEquals(Arrays.asList(owner), sent("GROUP_INVITATION_DECLINED", id).getRecipients());
    assertFalse(gs.isUserMember(declining, id));
  }

  @Test
  public void aUserRequestsAccessToAClosedGroup() throws Exception {
    Long id = closedGroup();
    String owner = owner(id);
    String requester = createUser("requester");

    // The request goes to the group the session holds, which on() set.
    Web web = on(id, requester).post(REQUEST, "status", "Requested", "message", "May I?");
    assertEquals(SENT, web.forward());
    assertEquals("Your request was sent to the group's administrators.", web.attr("notifsent"));
    Notification request = sent("GROUP_MEMBERSHIP_REQUESTED", id);
    // The recipients are the system administrator first, then the group's own administrator.
    assertEquals(Arrays.asList(ServiceLocator.ADMIN_USERNAME, owner), request.getRecipients());
    assertEquals(requester, request.getParameters().get("senderName"));
    assertEquals("May I?", request.getParameters().get("message"));
    assertFalse(gs.isUserMember(requester, id));
    // to a group that does not exist, no request is sent
    web = on(Long.valueOf(999999), requester).post(REQUEST, "status", "Requested");
    assertEquals("/personalization/error.jsp", web.forward());
    assertNull(web.attr("notifsent"));
  }

  @Test
  public void anAdministratorApprovesOrRejectsARequest() throws Exception {
    Long id = closedGroup();
    String name = gs.getGroupName(id);
    Web owner = new Web(owner(id));
    String approved = createUser("approved");
    String rejected = createUser("rejected");

    // A GET shows the answer form; only a POST with a status acts on the request.
    owner.get(ANSWER_REQUEST, "groupId", id.toString(), "groupName", name, "sendToName", approved);
    assertEquals("/personalization/accessrequest.jsp", owner.forward());
    owner.post(ANSWER_REQUEST, "groupId", id.toString(), "groupName", name, "sendToName", approved, "status", "Approved",
        "message", "Welcome");
    assertEquals(SENT, owner.forward());
    assertEquals(id, owner.attr("gid"));
    assertEquals("The request of " + approved + " to join the group " + name + " is approved; " + approved + " was told.",
        owner.attr("notifsent"));
    // Approving adds the requester and notifies only them. Rejecting, below, notifies the rejected
    // user and leaves membership unchanged.
    assertTrue(gs.isUserMember(approved, id));
    assertEquals(Arrays.asList(approved), sent("GROUP_MEMBERSHIP_REQUEST_APPROVED", id).getRecipients());

    owner.post(ANSWER_REQUEST, "groupId", id.toString(), "groupName", name, "sendToName", rejected, "status", "Rejected");
    assertEquals(SENT, owner.forward());
    assertFalse(gs.isUserMember(rejected, id));
    assertEquals(Arrays.asList(rejected), sent("GROUP_MEMBERSHIP_REQUEST_REJECTED", id).getRecipients());
  }

  @Test
  public void onlyTheGroupsAdministratorsAndSystemAdministratorsInvite() throws Exception {
    Long id = closedGroup();
    String member = createUser("member");
    gs.addMemberUsers(new String[] { member }, id);
    // A plain member is refused with 403 on the POST, and a GET of either invite action answers
    // 405.
    for (String invite : new String[] { INVITE_USERS, INVITE_GROUPS }) {
      Web web = on(id, member).post(invite, "status", "Invited", "stringMultibox", id.toString());
      assertEquals(403, web.response.getStatus());
      assertEquals(405, web.get(invite).response.getStatus());
    }
    // Web() without a user acts as the system administrator, who may invite without administering
    // the group.
    Web admin = new Web().get(DETAIL, "gid", id.toString()).post(INVITE_USERS, "status", "Invited", "stringMultibox", member);
    assertEquals("message.group.invite.success", admin.messages());
  }

  @Test
  public void badAnswersAndAnswersWithoutRightsChangeNoMembership() throws Exception {
    Long id = closedGroup();
    String owner = owner(id);
    String name = gs.getGroupName(id);
    String user = createUser("user");

    // A group id that is not a number yields the generic invite error and the detail page, not a
    // failure.
    Web web = on(id, owner).post(INVITE_GROUPS, "status", "Invited", "stringMultibox", "not-an-id");
    assertEquals("error.generic.invitegrouptogroup", web.errors());
    assertEquals(DETAIL, web.forward());
    // an invitation counts only from one who may add members; an answer must be one of the two
    web = new Web(user).post(ANSWER_INVITATION, "groupId", id.toString(), "groupName", name, "senderName",
        createUser("stranger"), "status", "Accepted");
    assertEquals("/personalization/error.jsp", web.forward());
    // nor without an invitation from the group's administrator
    web.post(ANSWER_INVITATION, "groupId", id.toString(), "groupName", name, "senderName", owner, "status", "Accepted");
    assertEquals("/personalization/error.jsp", web.forward());
    // Only Accepted and Declined count as answers; any other status goes to the error page.
    web.post(ANSWER_INVITATION, "groupId", id.toString(), "groupName", name, "senderName", owner, "status", "Maybe");
    assertEquals("/personalization/error.jsp", web.forward());
    // only the group's administrators let a requester in
    web.post(ANSWER_REQUEST, "groupId", id.toString(), "groupName", name, "sendToName", user, "status", "Approved");
    // The user does not administer the group, so the approval is refused and no notification is
    // sent.
    assertEquals("error.generic.processrequestaccesstogroup", web.errors());
    assertNull(sent("GROUP_MEMBERSHIP_REQUEST_APPROVED", id));
    // The owner, sending an unknown status, is returned to the answer form, and the requester
    // stays out of the group.
    web = new Web(owner).post(ANSWER_REQUEST, "groupId", id.toString(), "groupName", name, "sendToName", user, "status", "Maybe");
    assertEquals("/personalization/accessrequest.jsp", web.forward());
    assertFalse(gs.isUserMember(user, id));
  }
}
