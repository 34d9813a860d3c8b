<%-- ShowGroupAdministrators puts the session's group on the form and forwards nowhere (a page controller): it runs first. --%>
<jsp:include page="showGroupAdministrators.do"/>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%@ include file="/WEB-INF/jspf/groupadmins.jspf" %>
