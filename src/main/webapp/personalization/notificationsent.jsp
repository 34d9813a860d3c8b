<%@ include file="/WEB-INF/jspf/head.jspf" %>
<c:set var="groupId" value="${empty gid ? sessionScope.gidma : gid}"/>
<h1>Notification sent</h1>
<p>${notifsent}</p>
<c:if test="${not empty groupId}"><p><a href="getGroupDetail.do?gid=${groupId}">The group</a></p></c:if>
