<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>My groups</h1>
<form action="grid/myGroups.do">
  <p>My groups (JSON), sorted by <select name="sort"><option value="Group:groupName">name</option>
      <option value="Group:groupTypeName">type</option><option value="Group:created">creation</option></select>
    <select name="asc"><option>true</option><option>false</option></select>
    from <input name="start" value="0" size="3"/>, <input name="batch" value="25" size="3"/> a page
    <input type="submit" value="Show"/></p>
</form>
<form action="grid/groupSummaries.do">
  <p>How I belong to them (JSON), sorted by <select name="sort"><option value="GroupSummary:groupName">name</option>
      <option value="GroupSummary:userStatus">my role</option><option value="GroupSummary:groupSecurityTypeName">security type</option></select>
    <select name="asc"><option>true</option><option>false</option></select>
    from <input name="start" value="0" size="3"/>, <input name="batch" value="25" size="3"/> a page
    <input type="submit" value="Show"/></p>
</form>
