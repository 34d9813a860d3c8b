<%@ include file="/WEB-INF/jspf/head.jspf" %>
<h1>Upload the photo of <c:out value="${param.type == 'user' ? 'the user ' : 'the group '}${param.type == 'user' ? param.un : param.gid}"/></h1>
<form action="uploadPersonnelImage.do" method="post" enctype="multipart/form-data">
  <input type="hidden" name="type" value="<c:out value="${param.type}"/>"/>
  <input type="hidden" name="un" value="<c:out value="${param.un}"/>"/>
  <input type="hidden" name="gid" value="<c:out value="${param.gid}"/>"/>
  <p>Image (jpg, png, gif or bmp): <input type="file" name="file[0]"/> <input type="submit" value="Upload"/></p>
</form>
