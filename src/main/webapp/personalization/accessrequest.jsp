<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%-- where a GROUP_MEMBERSHIP_REQUESTED notification leads the group's administrators:
     processRequestAccessToGroup.do?groupId=..&groupName=..&sendToName=.. (its senderName) fills the form --%>
<c:set var="f" value="${notificationsRequestAccessToGroupForm}"/>
<h1>Request to join a group</h1>
<form action="processRequestAccessToGroup.do" method="post">
  <p>Group id <input name="groupId" value="<c:out value="${f.groupId}"/>" size="5"/>
     name <input name="groupName" value="<c:out value="${f.groupName}"/>"/></p>
  <p>Asked by <input name="sendToName" value="<c:out value="${f.sendToName}"/>"/></p>
  <p>Answer: <select name="status"><option>Approved</option><option>Rejected</option></select>
     message: <input name="message"/></p>
  <input type="submit" value="Answer"/>
</form>
