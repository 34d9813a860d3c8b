<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<c:set var="groupTypeForm" value="${result}" scope="session"/>
<h1>Group type ${result.gtn}</h1>
<p>Id ${result.gtid}; description: ${result.gtd}; created by ${result.gtcn} on ${result.tsc}</p>
<p>Privileges: <c:forEach begin="0" end="8" var="i"><c:set var="key" value="grouptypeaction_${i}"/>${i}=${requestScope[key]} </c:forEach></p>

<h2>Name and description</h2>
<form action="updateGroupType.do" method="post">
  <input type="hidden" name="update" value="basic"/>
  <input type="hidden" name="gtid" value="${result.gtid}"/>
  <p>Name: <input name="gtn" value="${result.gtn}"/></p>
  <p>Description: <input name="gtd" value="${result.gtd}"/></p>
  <input type="submit" value="Save"/>
</form>

<h2>Attributes</h2>
<form action="updateGroupType.do" method="post">
  <input type="hidden" name="gtid" value="${result.gtid}"/>
  <input type="hidden" name="gtn" value="${result.gtn}"/>
  <input type="hidden" name="gtd" value="${result.gtd}"/>
  <table>
    <tr><th>Name</th><th>Type</th><th>Default value</th></tr>
    <c:forEach items="${result.gatt}" var="a" varStatus="s">
      <tr><td>${a.name}</td><td>${a.type}</td>
        <td><c:choose>
          <c:when test="${a.type == 4}"><input name="gatt[${s.index}].dateValue" value="<fmt:formatDate value="${a.value}" pattern="MM/dd/yyyy"/>"/></c:when>
          <c:otherwise><input name="gatt[${s.index}].value" value="${a.value}"/></c:otherwise>
        </c:choose></td></tr>
    </c:forEach>
  </table>
  <input type="submit" value="Save the default values"/>
</form>
<form action="deleteGroupTypeAttribute.do" method="post">
  <c:forEach items="${att}" var="a"><label><input type="checkbox" name="stringMultibox" value="${a.name}"/> ${a.name}</label> </c:forEach>
  <input type="submit" value="Delete the checked attributes"/>
</form>
<p><a href="addGroupTypeAttribute.do?gtid=${result.gtid}">Add an attribute</a> &middot;
  <a href="getGroupTypeAttribute.do">Attribute privileges</a> &middot;
  <a href="grid/groupTypeAttributes.do">Attributes (JSON)</a></p>

<form action="deleteGroupType.do" method="post">
  <input type="hidden" name="gtid" value="${result.gtid}"/>
  <input type="submit" value="Delete this group type"/>
</form>
