<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Rule set of group ${gid}</h1>
<c:choose>
  <c:when test="${empty rs}"><p>The group has no membership rules.</p></c:when>
  <c:otherwise>
    <p>${rs.ruleName}: ${rs.ruleDescription} (members of type ${rs.entityType}, group type ${rs.groupTypeId})</p>
    <p>Conditions: ${rs.conditions}</p>
    <ul><c:forEach items="${rs.expressions}" var="e"><li>${e}</li></c:forEach></ul>
  </c:otherwise>
</c:choose>
<p><a href="getGroupDetail.do?gid=${gid}">Back to the group</a></p>
