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
<h2>Set the membership rules</h2>
<form action="saveRuleSet.do" method="post">
  <input type="hidden" name="gid" value="${gid}"/>
  <p>Name: <input name="rnm" value="${rs.ruleName}"/> Description: <input name="rdesc" value="${rs.ruleDescription}"/></p>
  <p>Members of type: <input name="ret" value="${rs.entityType}"/> Group type id: <input name="retid" value="${rs.groupTypeId}"/></p>
  <p>Conditions: <input name="rc" value="${rs.conditions}" size="60"/></p>
  <input type="submit" value="Save the rules"/>
</form>
<p><a href="getGroupDetail.do?gid=${gid}">Back to the group</a></p>
