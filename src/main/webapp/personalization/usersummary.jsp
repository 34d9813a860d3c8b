<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>${userDisplayName}</h1>
<pre id="userProfile"><c:out value="${userProfileJsonStr}"/></pre>
