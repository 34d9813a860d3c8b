<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Add an attribute to ${sessionScope.gtn}</h1>
<form action="addGroupTypeAttribute.do" method="post">
  <input type="hidden" name="gtid" value="${empty param.gtid ? sessionScope.gtid : param.gtid}"/>
  <p>Name: <input name="name" value="${param.name}"/></p>
  <p>Type: <select name="type">
    <c:forEach items="${result}" var="t"><option value="${t.id}"><bean:message key="${t.name}"/></option></c:forEach>
    <c:if test="${empty result}">
      <option value="0">Boolean</option><option value="1">Text</option><option value="2">Integer</option>
      <option value="3">Decimal</option><option value="4">Date</option><option value="7">User</option>
      <option value="8">Group</option>
    </c:if>
  </select></p>
  <p>Default value: <input name="value" value="${param.value}"/>
     (boolean: <select name="v2"><option></option><option>true</option><option>false</option></select>;
      date: <input name="dateValue" value="${param.dateValue}"/> MM/dd/yyyy)</p>
  <input type="submit" value="Add"/>
</form>
