<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>User ${username}</h1>
<c:if test="${hasAccess == 'true'}"><p>The user exists and you may see it.</p></c:if>
<c:if test="${noAccess == 'true'}"><p>There is no such user, or you may not see it.</p></c:if>
