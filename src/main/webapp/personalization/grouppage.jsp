<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Home page of ${group.groupName}</h1>
<p><c:choose><c:when test="${not empty requestScope['$p']}">The group's home page is page ${requestScope['$p']}.</c:when>
  <c:otherwise>The group ${gid} has no home page.</c:otherwise></c:choose></p>
