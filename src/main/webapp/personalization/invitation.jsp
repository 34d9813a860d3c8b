<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%-- where a GROUP_INVITATION notification leads the invited user: its parameters (groupId, groupName, senderName) fill the form --%>
<h1>Invitation to a group</h1>
<form action="processInvitationToGroup.do" method="post">
  <input type="hidden" name="fromEmail" value="true"/>
  <p>Group id <input name="groupId" value="<c:out value="${param.groupId}"/>" size="5"/>
     name <input name="groupName" value="<c:out value="${param.groupName}"/>"/></p>
  <p>Invited by <input name="senderName" value="<c:out value="${param.senderName}"/>"/></p>
  <p>Answer: <select name="status"><option>Accepted</option><option>Declined</option></select>
     message: <input name="message"/></p>
  <input type="submit" value="Answer"/>
</form>
