<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Create a group type</h1>
<html:form action="/personalization/addGroupType" method="post">
  <p>Name: <html:text property="gtn"/></p>
  <p>Description: <html:text property="gtd"/></p>
  <input type="hidden" name="$ws" value="1"/>
  <html:submit value="Create"/>
</html:form>
