<%@ include file="/WEB-INF/jspf/head.jspf" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<%@ page import="com.torneno.ag.GroupConstantsConfiguration, com.torneno.ag.constant.Constants,
    com.torneno.ag.group.form.GroupDataForm, com.torneno.ag.group.grid.ShowListGroupsGrid,
    com.torneno.ag.util.form.ListLimiter, com.torneno.services.WebServiceContextFactory,
    com.torneno.suite.cfg.ConfigurationFactory, com.torneno.suiteapi.common.ResultPage" %>
<%-- The page lists the groups of the type (through the list grid) and caches the list a page at a time, as the
     platform's list pages do, so that sortGroups.do re-sorts it. --%>
<%
  GroupConstantsConfiguration constants =
      (GroupConstantsConfiguration) ConfigurationFactory.getConfiguration(GroupConstantsConfiguration.class);
  ResultPage groups = new ShowListGroupsGrid().getPage(WebServiceContextFactory.getServiceContext(request),
      (GroupDataForm) request.getAttribute("agGroupDataForm"), null, true, 0, -1);
  new ListLimiter(constants).limit(request, Constants.NO_RESIZE, Constants.NO_SCROLL, Constants.NEW_LIST,
      groups == null ? new Object[0] : groups.getResults(), String.valueOf(constants.getResultsetPagesize()));
%>
<h1>Groups of the group type ${agGroupDataForm.gtid}</h1>
<%@ include file="/WEB-INF/jspf/groupsortlist.jspf" %>
<p>As grids (JSON): <a href="grid/listGroups.do?gtid=${agGroupDataForm.gtid}">all groups of the type</a> &middot;
   <a href="grid/topLevelGroupsForType.do?nodeId=${agGroupDataForm.gtid}">the top-level groups you administer</a></p>
