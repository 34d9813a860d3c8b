<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>No permission</h1>
<p>You may not see this group.</p>
