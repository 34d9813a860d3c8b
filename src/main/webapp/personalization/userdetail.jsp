<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%@ taglib uri="/WEB-INF/ag.tld" prefix="ag" %>
<script>function doUserDetail(un) { location = 'userDetail.do?un=' + encodeURIComponent(un); }</script>
<c:set var="u" value="${result}"/>
<h1>User ${u.un}</h1>
<p><ag:user username="${u.un}"/> (${u.utn}); rank: ${u.rnknm}; e-mail: ${u.e};
  supervisor: <c:choose><c:when test="${not empty supervisor}"><ag:user username="${supervisor.username}"/></c:when><c:when test="${not empty u.sn}">${u.sn}</c:when><c:otherwise>(none)</c:otherwise></c:choose>;
  created ${u.tsc}, changed ${u.tsm}<c:if test="${u.userLocked}">; <strong>locked</strong></c:if></p>
<p>Privileges: <c:forEach begin="0" end="5" var="i"><c:set var="key" value="useraction_${i}"/>${i}=${requestScope[key]} </c:forEach>
  &middot; the administrator account: ${isAdministrator}</p>
<p><a href="getGroupsForUser.do?un=${u.un}">Groups</a> &middot; <a href="getUserSummary.do?un=${u.un}">Summary</a> &middot;
  <a href="getUserExternal.do?username=${u.un}">Existence</a></p>
<form action="toggleFavorite.do" method="post">
  <input type="hidden" name="un" value="${u.un}"/>
  <button name="favorite" value="true">Add to your favourites</button>
  <button name="favorite" value="false">Remove from your favourites</button>
</form>

<h2>Photo</h2>
<p><ag:userPhoto value="${u.un}" cache="false"/> <ag:userPhotoWidth value="${u.un}" default="0"/> &times;
  <ag:userPhotoHeight value="${u.un}" default="0"/> pixels at <ag:userImageUrl value="${u.un}"/> (<ag:imageUrl userName="${u.un}"/>)</p>
<p>By size: <c:forEach items="Avatar_UserCard_Double,Avatar_UserCard_Single,Normal" var="size">
  <a href="userPhoto.do?id=${u.un}&amp;size=${size}">${size}</a> </c:forEach></p>
<p><a href="uploadPersonnelImage.do?type=user&amp;un=${u.un}">Upload a photo</a></p>
<form action="deleteUserImage.do" method="post">
  <input type="hidden" name="un" value="${u.un}"/>
  <input type="submit" value="Delete the photo"/>
</form>

<c:if test="${useraction_1 || useraction_2}">
<h2>Profile</h2>
<form action="updateUser.do" method="post">
  <input type="hidden" name="un" value="${u.un}"/>
  <input type="hidden" name="ut" value="${u.ut}"/>
  <input type="hidden" name="utn" value="${u.utn}"/>
  <p>First name: <input name="fn" value="${u.fn}"/> Middle name: <input name="mn" value="${u.mn}"/> Last name: <input name="ln" value="${u.ln}"/></p>
  <p>Display name: <input name="pfn" value="${u.pfn}"/> E-mail: <input name="e" value="${u.e}"/></p>
  <p>Supervisor (user name): <input name="sn" value="${u.sn}"/></p>
  <p>Rank: <select name="rnkid"><option value="0">(none)</option>
      <c:forEach items="${rank}" var="r"><option value="${r.id}" <c:if test="${r.id == u.rnkid}">selected</c:if>>${r.name}</option></c:forEach></select>
    or a new rank: <input name="rnknm"/></p>
  <p>Office phone: <input name="oph" value="${u.oph}"/> Mobile phone: <input name="mph" value="${u.mph}"/> Home phone: <input name="hph" value="${u.hph}"/></p>
  <p>Address: <input name="addr1" value="${u.addr1}"/> <input name="addr2" value="${u.addr2}"/> <input name="addr3" value="${u.addr3}"/></p>
  <p>City: <input name="addrcity" value="${u.addrcity}"/> State: <input name="addrstate" value="${u.addrstate}"/>
    Province: <input name="addrprov" value="${u.addrprov}"/> Zip: <input name="addrzip" value="${u.addrzip}"/>
    Country: <input name="addrcountry" value="${u.addrcountry}"/></p>
  <p>Social security number: <input name="ssno" value="${u.ssno}"/></p>
  <input type="submit" value="Save"/>
</form>
</c:if>

<c:if test="${useraction_0 && !isAdministrator}">
<form action="deactivateUser.do" method="post">
  <input type="hidden" name="un" value="${u.un}"/>
  <input type="submit" value="Deactivate this user"/>
</form>
</c:if>
<c:if test="${u.userLocked}">
<form action="unlockUser.do" method="post">
  <input type="hidden" name="un" value="${u.un}"/>
  <input type="submit" value="Unlock this user"/>
</form>
</c:if>
