<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Pick one of my groups</h1>
<p><a href="grid/myGroups.do">My groups (JSON)</a></p>
