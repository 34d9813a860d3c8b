<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Group created for the picker</h1>
<p>The picker ${param.pickerId} gets the group ${sessionScope.groupname} (id ${sessionScope.gid}).</p>
