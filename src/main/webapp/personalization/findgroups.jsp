<%-- FindGroupController prepares the page and forwards nowhere (a page controller): it runs first. --%>
<jsp:include page="findGroupController.do"/>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Find groups (page controller)</h1>
<c:if test="${agRanFindGroups}"><p>(Prepared by FindGroupController.)</p></c:if>
<%@ include file="/WEB-INF/jspf/findgroupform.jspf" %>
