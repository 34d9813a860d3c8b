<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Error</h1>
<p>The request could not be completed.</p>
