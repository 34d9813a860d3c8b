<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%@ taglib uri="/WEB-INF/ag.tld" prefix="ag" %>
<h1>Photo</h1>
<c:if test="${not empty photoDocId}"><p>Stored as document <a href="${pageContext.request.contextPath}/doc/${photoDocId}">${photoDocId}</a>.</p></c:if>
<c:if test="${not empty un}">
  <p><ag:userPhoto value="${un}"/> The photo of <a href="userDetail.do?un=${un}">${un}</a></p>
</c:if>
<c:if test="${not empty gid}">
  <p><ag:groupPhoto value="${gid}"/> The photo of <a href="getGroupDetail.do?gid=${gid}">the group ${gid}</a></p>
</c:if>
