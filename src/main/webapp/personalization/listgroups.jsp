<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Groups</h1>
<p>User accounts: ${totalAccounts} of ${userAccountLimit} allowed; list: ${sessionScope.list}</p>
<form action="listGroupsOfType.do">List the groups of the group type with id <input name="gtid" size="5"/>
  <input type="submit" value="List"/></form>
<p>The group types: <a href="grid/listGroupTypes.do">(JSON)</a> &middot;
   <a href="grid/favoriteGroups.do">Your favourite groups (JSON)</a></p>
