<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Find users</h1>
<%@ include file="/WEB-INF/jspf/finduserform.jspf" %>
<form action="${pageContext.request.contextPath}/personalization/grid/pickerFindUser.do">
  <p>User picker: active users whose name contains <input name="nameSearch"/> <input type="submit" value="Find"/></p>
</form>
