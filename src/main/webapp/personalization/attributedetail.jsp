<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Attributes of ${sessionScope.gtn}</h1>
<p>May delete: ${gtdynattaction_0}; may edit: ${gtdynattaction_1}; may add: ${gtdynattaction_2}</p>
<p><a href="grid/groupTypeAttributes.do">The attributes (JSON)</a> &middot;
   <a href="getGroupType.do?gtid=${sessionScope.gtid}">Back to the group type</a></p>
