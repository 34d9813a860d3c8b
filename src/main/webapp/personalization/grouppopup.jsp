<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>${groupdetail.gn}</h1>
<p>Id ${groupdetail.gid}; type: ${empty groupdetail.gtn ? '(default type)' : groupdetail.gtn}; parent: ${empty groupdetail.pn ? '(none)' : groupdetail.pn}</p>
<p>${groupdetail.gdesc}</p>
<p>Security type: ${groupdetail.gstnm}; created by ${groupdetail.gcn}</p>
<p><a href="getGroupDetail.do?gid=${groupdetail.gid}">Details</a></p>
