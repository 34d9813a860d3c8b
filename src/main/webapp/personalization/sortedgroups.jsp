<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<h1>Groups, sorted</h1>
<%@ include file="/WEB-INF/jspf/groupsortlist.jspf" %>
<p>Security types: <c:forEach items="${groupsecuritytypes}" var="t">${t.name} </c:forEach>;
   group types: <c:forEach items="${grouptypes}" var="t">${t.gtn} </c:forEach></p>
