<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Users found</h1>
<c:if test="${isSystemAdmin}"><p><a href="prepareAddUser.do">Add a user</a></p></c:if>
<form action="grid/findUsers.do">
  <p>The users found (JSON), sorted by <select name="sort"><option value="UserDataForm:ln">last name</option>
      <option value="UserDataForm:fn">first name</option><option value="UserDataForm:un">user name</option>
      <option value="UserDataForm:rnknm">rank</option><option value="UserDataForm:sn">supervisor</option></select>
    <select name="asc"><option>true</option><option>false</option></select>
    from <input name="start" value="0" size="3"/>, <input name="batch" value="25" size="3"/> a page
    <input type="submit" value="Show"/></p>
</form>
<h2>Search again</h2>
<%@ include file="/WEB-INF/jspf/finduserform.jspf" %>
