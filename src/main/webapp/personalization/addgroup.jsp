<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Create a group</h1>
<p>Group type ${groupDataForm.gtid}: attributes</p>
<ul><c:forEach items="${groupDataForm.gatt}" var="a" varStatus="s"><li>${a.name} (type ${a.type}): ${a.value}</li></c:forEach></ul>
