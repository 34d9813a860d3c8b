<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Users</h1>
<form action="grid/listUsers.do">
  <p>Users (JSON) of the rank <input type="hidden" name="ornknm" value="1"/><select name="rnknm"><option>Any</option>
      <c:forEach items="${rl}" var="r"><option>${r.name}</option></c:forEach></select>
    sorted by <select name="sort"><option value="UserDataForm:ln">last name</option><option value="UserDataForm:un">user name</option>
      <option value="UserDataForm:rnknm">rank</option></select>
    <select name="asc"><option>true</option><option>false</option></select>
    from <input name="start" value="0" size="3"/>, <input name="batch" value="25" size="3"/> a page
    <input type="submit" value="List"/></p>
</form>
