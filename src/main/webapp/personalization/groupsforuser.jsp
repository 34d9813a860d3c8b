<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Groups of ${sessionScope.unfut}</h1>
<p><a href="grid/groupsForUser.do?un=${sessionScope.username}">The groups of ${sessionScope.username} (JSON)</a></p>
