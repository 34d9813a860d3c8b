<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Find groups<c:if test="${groupFindForm.findtype == 'toaddmem'}"> to add as members of group ${groupFindForm.gid}</c:if><c:if
  test="${groupFindForm.findtype == 'toaddparent'}"> to choose as the parent<c:if test="${not empty groupFindForm.gid}"> of group ${groupFindForm.gid}</c:if></c:if></h1>
<c:if test="${agRanFindGroups}"><p>(Prepared by FindGroup.)</p></c:if>
<%@ include file="/WEB-INF/jspf/findgroupform.jspf" %>
