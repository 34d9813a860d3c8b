<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%-- The create-group form (AddGroup's prepare and errors, GetGroupTypeAttributes). The attributes are those of
     groupDataForm; the lists come from AddGroup's prepare (plain fields when they are absent). --%>
<c:set var="gtid" value="${empty param.gtid ? groupDataForm.gtid : param.gtid}"/>
<h1>Create a group</h1>
<form action="addGroup.do" method="get">
  <p>Group type:
    <c:choose>
      <c:when test="${not empty result}">
        <select name="gtid"><option value="0">(default type)</option>
          <c:forEach items="${result}" var="t"><option value="${t.id}" ${t.id == gtid ? 'selected' : ''}>${t.groupTypeName}</option></c:forEach>
        </select>
      </c:when>
      <c:otherwise><input name="gtid" value="${gtid}" size="5"/></c:otherwise>
    </c:choose>
    <input type="submit" value="Show the form for this type"/></p>
</form>

<form action="addGroup.do" method="post">
  <input type="hidden" name="gtid" value="${gtid}"/>
  <input type="hidden" name="$ws" value="${not empty param['$ws'] ? param['$ws'] : (empty groupDataForm.gatt ? 0 : 1)}"/>
  <c:if test="${not empty param.pickerId}"><input type="hidden" name="pickerId" value="${param.pickerId}"/></c:if>
  <p>Name: <input name="gn" value="${groupDataForm.gn}"/> (creator ${groupDataForm.gcn})</p>
  <p>Description: <input name="gdesc" value="${groupDataForm.gdesc}"/></p>
  <p>Parent group:
    <c:choose>
      <c:when test="${not empty delegatedGroups}">
        <select name="pid"><option value="">(none)</option>
          <c:forEach items="${delegatedGroups}" var="g"><option value="${g.id}" ${g.id == groupDataForm.pid ? 'selected' : ''}>${g.groupName}</option></c:forEach>
        </select>
      </c:when>
      <c:otherwise><input name="pid" value="${groupDataForm.pid > 0 ? groupDataForm.pid : ''}" size="5"/> (group id; empty for none)</c:otherwise>
    </c:choose></p>
  <p>Security type:
    <c:choose>
      <c:when test="${not empty groupsecuritytypes}">
        <select name="gstid"><c:forEach items="${groupsecuritytypes}" var="t"><option value="${t.id}" ${t.id == groupDataForm.gstid ? 'selected' : ''}>${t.name}</option></c:forEach></select>
      </c:when>
      <c:otherwise><input name="gstid" value="${groupDataForm.gstid}" size="3"/></c:otherwise>
    </c:choose></p>
  <p>Membership policy:
    <c:choose>
      <c:when test="${not empty mp0}">
        <select name="gmpid"><c:forEach items="${mp0}" var="p"><option value="${p.id}" ${p.id == groupDataForm.gmpid ? 'selected' : ''}>${p.name}</option></c:forEach></select>
      </c:when>
      <c:otherwise><input name="gmpid" value="${groupDataForm.gmpid}" size="3"/></c:otherwise>
    </c:choose>
    Member viewing policy:
    <c:choose>
      <c:when test="${not empty mvp0}">
        <select name="gmvpid"><c:forEach items="${mvp0}" var="p"><option value="${p.id}" ${p.id == groupDataForm.gmvpid ? 'selected' : ''}>${p.name}</option></c:forEach></select>
      </c:when>
      <c:otherwise><input name="gmvpid" value="${groupDataForm.gmvpid}" size="3"/></c:otherwise>
    </c:choose></p>
  <p><label><input type="checkbox" name="delegatedCreation" value="true" ${groupDataForm.delegatedCreation ? 'checked' : ''}/>
     Its administrators may create groups under it</label></p>

  <c:if test="${not empty groupDataForm.gatt}">
    <h2>Attributes</h2>
    <table>
      <tr><th>Name</th><th>Type</th><th>Value</th></tr>
      <c:forEach items="${groupDataForm.gatt}" var="a" varStatus="s">
        <c:set var="field" value="value${s.index}"/>
        <tr><td>${a.name}</td><td>${a.tnm}</td><td><c:choose>
          <c:when test="${a.type == 0}">
            <c:set var="v" value="${empty param[field] ? a.value : param[field]}"/>
            <select name="${field}"><option ${v == 'true' ? 'selected' : ''}>true</option><option ${v == 'true' ? '' : 'selected'}>false</option></select>
          </c:when>
          <c:when test="${a.type == 4}">
            <input name="${field}" value="<c:choose><c:when test="${not empty param[field]}">${param[field]}</c:when><c:otherwise><fmt:formatDate value="${a.value}" pattern="MM/dd/yyyy"/></c:otherwise></c:choose>"/> (MM/dd/yyyy)
          </c:when>
          <c:otherwise>
            <input name="${field}" value="${empty param[field] ? a.value : param[field]}"/>
            <c:if test="${a.type == 7}">(user name)</c:if><c:if test="${a.type == 8}">(group id)</c:if>
          </c:otherwise>
        </c:choose></td></tr>
      </c:forEach>
    </table>
  </c:if>
  <c:if test="${empty groupDataForm.gatt}">
    <%-- shown again after an error: the attribute values as they were sent --%>
    <c:forEach begin="0" end="99" var="i"><c:set var="field" value="value${i}"/><c:if test="${not empty paramValues[field]}">
      <p>Attribute ${i}: <input name="${field}" value="${param[field]}"/></p></c:if></c:forEach>
  </c:if>
  <input type="submit" value="Create the group"/>
</form>
