<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Group security types you may create groups of</h1>
<ul><c:forEach items="${groupsecuritytypes}" var="t"><li>${t.id} ${t.name}</li></c:forEach></ul>
