<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="/WEB-INF/ag.tld" prefix="ag" %>
<script>function doGroupDetail(id) { location = 'getGroupDetail.do?gid=' + id; }</script>
<c:set var="g" value="${groupdetail}"/>
<h1>Group ${g.gn}</h1>
<p>Id ${g.gid} (uuid ${g.guuid}); description: ${g.gdesc}</p>
<p>Type: ${empty g.gtn ? '(default type)' : g.gtn} &middot;
   Parent: <c:choose><c:when test="${g.pid > 0}"><ag:group id="${g.pid}"/></c:when><c:otherwise>(none)</c:otherwise></c:choose></p>
<p>Security type: ${g.gstnm}; membership policy: ${g.gmpnm}; member viewing policy: ${g.gmvpnm};
   delegated creation: ${g.delegatedCreation}</p>
<p>Created by ${g.gcn} on ${g.tsc}; last changed ${g.tsm}</p>
<p>Member groups: ${mgfa}; member users: ${mufa}; administrator users: ${groupadminusercount};
   administrator groups: ${groupadmingroupcount}</p>
<p>You: member ${ismemofgroup}, administrator ${isadminofgroup}, system administrator ${isSystemAdmin};
   system group: ${issysgroup}; favourite: ${isFavorite}</p>
<form action="toggleFavorite.do" method="post">
  <input type="hidden" name="gid" value="${favoritesForm.id}"/>
  <input type="hidden" name="favorite" value="${!favoritesForm.favorite}"/>
  <input type="submit" value="${favoritesForm.favorite ? 'Remove from your favourites' : 'Add to your favourites'}"/>
</form>
<p>Actions: <c:forEach begin="0" end="15" var="i"><c:set var="key" value="groupaction_${i}"/>${i}=${sessionScope[key]} </c:forEach></p>
<p>Delegated creation action: ${delegatedCreationAction}; add the current parent to the choices: ${addCurrentToDelegated}</p>

<h2>Attributes</h2>
<table>
  <tr><th>Name</th><th>Type</th><th>Value</th></tr>
  <c:forEach items="${g.gatt}" var="a">
    <tr><td>${a.name}</td><td>${a.tnm}</td><td><c:choose>
      <c:when test="${a.type == 4 && not empty a.value}"><fmt:formatDate value="${a.value}" pattern="MM/dd/yyyy"/></c:when>
      <c:when test="${a.type == 8 && not empty a.v1}"><ag:group id="${a.v1}"/></c:when>
      <c:otherwise>${a.value}</c:otherwise>
    </c:choose></td></tr>
  </c:forEach>
</table>

<h2>Change the group</h2>
<form action="updateGroup.do" method="post">
  <input type="hidden" name="updateLevel" value="basic"/>
  <input type="hidden" name="gid" value="${g.gid}"/>
  <p>Name: <input name="gn" value="${g.gn}"/></p>
  <p>Description: <input name="gdesc" value="${g.gdesc}"/></p>
  <p>Parent group id: <input name="pid" value="${g.pid > 0 ? g.pid : -1}" size="5"/> (-1 for none)
    <c:if test="${not empty delegatedGroups}">you may choose: <c:forEach items="${delegatedGroups}" var="d">${d.id} ${d.groupName}; </c:forEach></c:if></p>
  <p>Security type: <input name="gstid" value="${g.gstid}" size="3"/> (1 Public, 2 Personal, 3 Restricted);
     membership policy: <input name="gmpid" value="${g.gmpid}" size="3"/> (1 Open, 2 Closed);
     member viewing policy: <input name="gmvpid" value="${g.gmvpid}" size="3"/> (1 Low, 2 High)</p>
  <p><label><input type="checkbox" name="delegatedCreation" value="true" ${g.delegatedCreation ? 'checked' : ''}/>
     Its administrators may create groups under it</label></p>
  <input type="submit" value="Save"/>
</form>
<c:if test="${not empty g.gatt}">
  <form action="updateGroup.do" method="post">
    <input type="hidden" name="updateLevel" value="attributes"/>
    <input type="hidden" name="gid" value="${g.gid}"/>
    <input type="hidden" name="gn" value="${g.gn}"/>
    <table>
      <c:forEach items="${g.gatt}" var="a" varStatus="s">
        <tr><td>${a.name}</td><td><c:choose>
          <c:when test="${a.type == 0}">
            <select name="value${s.index}"><option ${a.value == 'true' ? 'selected' : ''}>true</option><option ${a.value == 'true' ? '' : 'selected'}>false</option></select>
          </c:when>
          <c:when test="${a.type == 4}"><input name="value${s.index}" value="<fmt:formatDate value="${a.value}" pattern="MM/dd/yyyy"/>"/> (MM/dd/yyyy)</c:when>
          <c:otherwise><input name="value${s.index}" value="${a.value}"/></c:otherwise>
        </c:choose></td></tr>
      </c:forEach>
    </table>
    <input type="submit" value="Save the attribute values"/>
  </form>
</c:if>

<h2>More</h2>
<ul>
  <li><a href="getGroupMembers.do?gid=${g.gid}">Members</a> &middot;
      <a href="removeGroupAdministratorsPrepare.do?gid=${g.gid}">Administrators</a></li>
  <li><form action="addMyselfAsMember.do" method="post"><input type="submit" value="Join"/></form>
      <form action="removeMyselfAsMember.do" method="post"><input type="hidden" name="id" value="${g.gid}"/>
        <input type="submit" value="Leave"/></form></li>
  <li><a href="getGroupPopup.do?gid=${g.gid}">Popup</a> &middot; <a href="getGroupExternal.do?groupid=${g.gid}">Access check</a>
      &middot; <a href="groupPage.do?groupid=${g.gid}">Home page</a> &middot; <a href="getRuleSet.do?gid=${g.gid}">Rule set</a></li>
  <li><a href="grid/groupsForGroup.do?nodeId=${g.gid}">Member groups (JSON)</a> &middot;
      <a href="browse/group.do?id=${g.gid}">In a dropdown (JSON)</a> &middot;
      <a href="browse/groupNoTypes.do?id=${g.gid}">without group types (JSON)</a></li>
  <li><a href="prepareFindGroup.do?findtype=toaddparent">Find a new parent</a> &middot;
      <a href="prepareFindGroup.do?findtype=toaddmem">Find groups to add as members</a></li>
</ul>

<h2>Invitations and access requests</h2>
<c:if test="${isadminofgroup or isSystemAdmin}">
  <form action="inviteUsersToGroup.do" method="post">
    <input type="hidden" name="status" value="Invited"/>
    <p>Invite the user <input name="stringMultibox" size="12"/> with the message <input name="message"/> <input type="submit" value="Invite"/></p>
  </form>
  <form action="inviteGroupsToGroup.do" method="post">
    <input type="hidden" name="status" value="Invited"/>
    <p>Invite the group with id <input name="stringMultibox" size="5"/> with the message <input name="message"/> <input type="submit" value="Invite"/></p>
  </form>
</c:if>
<c:if test="${not ismemofgroup}">
  <form action="requestAccessToGroup.do" method="post">
    <input type="hidden" name="status" value="Requested"/>
    <p>Ask its administrators to let you in, with the message <input name="message"/> <input type="submit" value="Request access"/></p>
  </form>
</c:if>
<c:url var="invitationLink" value="invitation.jsp"><c:param name="groupId" value="${g.gid}"/><c:param name="groupName" value="${g.gn}"/></c:url>
<c:url var="requestLink" value="processRequestAccessToGroup.do"><c:param name="groupId" value="${g.gid}"/><c:param name="groupName" value="${g.gn}"/></c:url>
<p>Answer <a href="${invitationLink}">an invitation to this group</a> &middot; <a href="${requestLink}">a request to join it</a></p>
<%-- photos (users track) --%>
<h2>Photo</h2>
<p><ag:groupPhoto value="${g.gid}" cache="false"/> <ag:groupPhotoWidth value="${g.gid}" default="0"/> &times;
  <ag:groupPhotoHeight value="${g.gid}" default="0"/> pixels at <ag:groupImageUrl value="${g.gid}"/> (<ag:imageUrl groupId="${g.gid}"/>)
  &middot; <a href="uploadPersonnelImage.do?type=group&amp;gid=${g.gid}">Upload a photo</a></p>
