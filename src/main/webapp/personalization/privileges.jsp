<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>My privileges</h1>
<p>System actions of the session (ACTIONS_SYSTEM_ALL): <c:forEach begin="0" end="5" var="i"><c:set var="key" value="sysaction_${i}"/>${i}=${sessionScope[key]} </c:forEach></p>
