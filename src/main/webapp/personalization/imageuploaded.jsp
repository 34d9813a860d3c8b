<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%@ taglib uri="/WEB-INF/ag.tld" prefix="ag" %>
<h1>Photo</h1>
<c:if test="${not empty photoDocId}"><p>Stored as document <a href="${pageContext.request.contextPath}/doc/${photoDocId}">${photoDocId}</a>.</p></c:if>
<c:if test="${not empty requestScope.un}">
  <p><ag:userPhoto value="${requestScope.un}"/> The photo of <a href="userDetail.do?un=${requestScope.un}">${requestScope.un}</a></p>
</c:if>
<c:if test="${not empty requestScope.gid}">
  <p><ag:groupPhoto value="${requestScope.gid}"/> The photo of <a href="getGroupDetail.do?gid=${requestScope.gid}">the group ${requestScope.gid}</a></p>
</c:if>
