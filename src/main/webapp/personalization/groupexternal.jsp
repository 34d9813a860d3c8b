<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Access to group ${groupid}</h1>
<p><c:choose><c:when test="${hasAccess == 'true'}">You have access to the group.</c:when>
  <c:when test="${noAccess == 'true'}">You have no access to the group.</c:when></c:choose></p>
