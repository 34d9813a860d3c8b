<%@ include file="/WEB-INF/jspf/head.jspf" %>
<c:set var="gid" value="${groupUserSimpleSearchForm.gid}"/>
<h1>Members of group ${gid}</h1>
<p>Actions: <c:forEach begin="0" end="15" var="i"><c:set var="key" value="groupaction_${i}"/>${i}=${requestScope[key]} </c:forEach>;
   you may remove members: ${sessionScope.deletemembers}</p>
<h2>The members (JSON)</h2>
<ul>
  <li><a href="grid/showGroupMembers.do?gid=${gid}">users, then groups</a> &middot;
      <a href="grid/showGroupMembersAdmin.do?gid=${gid}">with the added-by-rule flag</a> &middot;
      <a href="grid/userAndGroupMembers.do?gid=${gid}">groups, then users</a> &middot;
      <a href="grid/directPeopleMembers.do?gid=${gid}">direct members</a> &middot;
      <a href="grid/userMembers.do?gid=${gid}">users</a> &middot;
      <a href="grid/groupMembers.do?gid=${gid}">member groups</a></li>
  <li><a href="grid/administratableCommunities.do?gid=${gid}">Communities you administer</a> &middot;
      <a href="grid/myFavoritePeople.do">your favourite groups and people</a> &middot;
      <a href="grid/favoriteUsers.do">your favourite people</a></li>
  <li><form action="grid/pickerFindPeople.do">People and groups whose name starts with <input name="nameSearch"/>
      <input type="submit" value="Find"/></form></li>
</ul>
<h2>Add</h2>
<form action="addAdminsToGroup.do" method="post"><input type="hidden" name="groupId" value="${gid}"/><input type="hidden" name="gid" value="${gid}"/>
  <p>User <input name="un"/> as <select name="mt0"><option value="0">member</option><option value="1">administrator</option></select>
    <input type="hidden" name="addbytyping" value="1"/> <input type="submit" value="Add"/></p></form>
<form action="addAdminsToGroup.do" method="post"><input type="hidden" name="groupId" value="${gid}"/><input type="hidden" name="gid" value="${gid}"/>
  <p>Members (user names): <input name="memcheck"/> <input type="submit" value="Add as members"/></p></form>
<form action="addAdminsToGroup.do" method="post"><input type="hidden" name="groupId" value="${gid}"/><input type="hidden" name="gid" value="${gid}"/>
  <p>Administrators (user names): <input name="stringMultibox"/> <input type="submit" value="Add as administrators"/></p></form>
<form action="addAdminsToGroup.do" method="post"><input type="hidden" name="groupId" value="${gid}"/><input type="hidden" name="gid" value="${gid}"/>
  <input type="hidden" name="addself" value="1"/> <p><input type="submit" value="Add yourself as a member"/></p></form>
<form action="addGroupsToGroup.do" method="post"><input type="hidden" name="groupId" value="${gid}"/><input type="hidden" name="gid" value="${gid}"/>
  <p>Group (id) <input name="stringMultibox" size="6"/> <input type="submit" value="Add as a member"/>
    (<a href="${pageContext.request.contextPath}/personalization/prepareFindGroup.do?findtype=toaddmem">find one</a>)</p></form>
<form action="addAdminGroupsToGroup.do" method="post"><input type="hidden" name="groupId" value="${gid}"/><input type="hidden" name="gid" value="${gid}"/>
  <p>Group (id) <input name="stringMultibox" size="6"/> <input type="submit" value="Add as an administrator"/></p></form>
<h2>Remove</h2>
<form action="removeGroupMembers.do" method="post"><input type="hidden" name="groupId" value="${gid}"/><input type="hidden" name="gid" value="${gid}"/>
  <p>Member <input name="stringMultibox"/> (0 and a user name, e.g. 0bob; 1 and a group id, e.g. 1105)
    <input type="submit" value="Remove"/></p></form>
<p><a href="removeGroupAdministratorsPrepare.do?gid=${gid}">The administrators</a> &middot;
   <a href="getGroupDetail.do?gid=${gid}">Back to the group</a></p>
