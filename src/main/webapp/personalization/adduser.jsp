<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Add a user</h1>
<html:form action="/personalization/addUser" method="post">
  <p>User name: <html:text property="un"/></p>
  <p>Password: <html:password property="pw" redisplay="false"/> again: <html:password property="cpw" redisplay="false"/></p>
  <p>First name: <html:text property="fn"/> Middle name: <html:text property="mn"/> Last name: <html:text property="ln"/></p>
  <p>Display name: <html:text property="pfn"/></p>
  <p>E-mail: <html:text property="e"/></p>
  <p>Supervisor (user name): <html:text property="sn"/></p>
  <p>Rank: <html:select property="rnkid"><html:option value="0">(none)</html:option>
      <c:if test="${not empty rank}"><html:optionsCollection name="rank" value="id" label="name"/></c:if></html:select>
    or a new rank: <html:text property="rnknm"/></p>
  <p>User type: <html:select property="ut"><html:option value="2">basic user</html:option>
      <html:option value="1">system administrator</html:option></html:select></p>
  <p>Office phone: <html:text property="oph"/> Mobile phone: <html:text property="mph"/></p>
  <p>City: <html:text property="addrcity"/> State: <html:text property="addrstate"/> Country: <html:text property="addrcountry"/></p>
  <html:submit value="Add"/>
</html:form>
