<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>User and group administration</h1>
<h2>Group types</h2>
<ul>
  <li><a href="personalization/addGroupType.do">Create a group type</a></li>
  <li><a href="personalization/grid/listGroupTypes.do">Group types (JSON)</a>,
      <a href="personalization/grid/listGroupTypesWithAllUsers.do">with All Users</a>,
      <a href="personalization/enum/groupTypes.do">as an enumeration</a></li>
  <li><form action="personalization/getGroupType.do">View the group type with id <input name="gtid" size="5"/> <input type="submit" value="View"/></form></li>
</ul>
