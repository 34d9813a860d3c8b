<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>User and group administration</title></head>
<body>
<h1>User and group administration</h1>
<p>Signed in as <%= request.getRemoteUser() == null ? "administrator" : request.getRemoteUser() %>.</p>
</body>
</html>
