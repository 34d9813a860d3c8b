<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>User and group administration</h1>
<h2>Group types</h2>
<ul>
  <li><a href="personalization/addGroupType.do">Create a group type</a></li>
  <li><a href="personalization/grid/listGroupTypes.do">Group types (JSON)</a>,
      <a href="personalization/grid/listGroupTypesWithAllUsers.do">with All Users</a>,
      <a href="personalization/enum/groupTypes.do">as an enumeration</a></li>
  <li><form action="personalization/getGroupType.do">View the group type with id <input name="gtid" size="5"/> <input type="submit" value="View"/></form></li>
</ul>
<h2>Groups</h2>
<ul>
  <li><a href="personalization/addGroup.do">Create a group</a></li>
  <li><form action="personalization/getGroupDetail.do">View the group with id <input name="gid" size="5"/> <input type="submit" value="View"/></form></li>
  <li><a href="personalization/listGroups.do">List groups</a> (by type) &middot;
      <a href="personalization/getGroupSecurityTypes.do">Group security types</a></li>
  <li><a href="personalization/prepareFindGroup.do">Find groups</a> &middot;
      <a href="personalization/findGroup.do">(FindGroup)</a> &middot;
      <a href="personalization/findgroups.jsp">(page controller)</a></li>
  <li>Invitations and requests to join are sent from a group's page; answer
      <a href="personalization/invitation.jsp">an invitation</a> &middot;
      <a href="personalization/processRequestAccessToGroup.do">a request to join</a></li>
  <li>Trees (JSON): <a href="personalization/hierarchy/groupTypes.do">group types and their groups</a> &middot;
      <a href="personalization/hierarchy/administeredGroups.do">the groups you administer, by type</a>
      <form action="personalization/hierarchy/groups.do">The group with id <input name="nodeId" size="5"/>
      <input type="submit" value="and its pages and child groups"/>
      <input type="submit" formaction="personalization/hierarchy/departments.do" value="and its child Departments"/></form></li>
  <li>Find for a picker: <a href="personalization/prepareFindEntity.do?eid=0&amp;id=pickedId&amp;name=pickedName">a user</a> &middot;
      <a href="personalization/prepareFindEntity.do?eid=1&amp;id=pickedId&amp;name=pickedName">a group</a></li>
</ul>
<h2>Users</h2>
<ul>
  <li><a href="personalization/prepareFindUser.do">Find users</a> &middot; <a href="personalization/listusers.do">List users</a>
      &middot; <a href="personalization/prepareAddUser.do">Add a user</a></li>
  <li><form action="personalization/userDetail.do">View the user <input name="un" size="12"/> <input type="submit" value="View"/></form></li>
  <li><a href="personalization/getMyProfile.do">My profile</a> &middot; <a href="personalization/getMyGroups.do">My groups</a>
      &middot; <a href="personalization/getPrivileges.do">My privileges</a></li>
  <li><form action="login" method="post">Sign-in attempt (failed ones lock the account): user <input name="un" size="12"/>
      password <input name="pw" type="password" size="12"/> <input type="submit" value="Sign in"/></form></li>
</ul>
