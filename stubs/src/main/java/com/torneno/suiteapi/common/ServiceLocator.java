/* Stand-in for the suite API's ServiceLocator: hands out the services for a context, the personalization ones
   as the platform joins them (HybridServices), the others as the stand-ins of their packages. */
package com.torneno.suiteapi.common;

import com.torneno.ag.ExtendedGroupService;
import com.torneno.ag.ExtendedGroupServiceJavaImpl;
import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.ag.ExtendedUserProfileServiceJavaImpl;
import com.torneno.ag.ExtendedUserService;
import com.torneno.ag.ExtendedUserServiceJavaImpl;
import com.torneno.kougar.services.HybridServices;
import com.torneno.kougar.services.KougarGroupService;
import com.torneno.kougar.services.KougarGroupTypeService;
import com.torneno.kougar.services.KougarUserProfileService;
import com.torneno.kougar.services.KougarUserService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.AdministrationServiceStandIn;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.DocumentServiceStandIn;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.FolderServiceStandIn;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.ContentServiceStandIn;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreServiceStandIn;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageNavigationServiceStandIn;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PageServiceStandIn;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.portal.PortalNotificationServiceStandIn;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.ProcessExecutionServiceStandIn;
import com.torneno.suiteapi.process.ProcessServerStandIn;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypeServiceStandIn;

import java.util.Locale;

public class ServiceLocator {
    public static final String ADMIN_USERNAME = "administrator";

    public static Object getService(ServiceContext sc, String name) {
        if (ExtendedGroupService.SERVICE_NAME.equals(name)) {
            return HybridServices.create(ExtendedGroupService.class, new ExtendedGroupServiceJavaImpl(), new KougarGroupService(sc), sc);
        }
        if (ExtendedUserService.SERVICE_NAME.equals(name)) {
            return HybridServices.create(ExtendedUserService.class, new ExtendedUserServiceJavaImpl(), new KougarUserService(sc), sc);
        }
        if (ExtendedUserProfileService.SERVICE_NAME.equals(name)) {
            return HybridServices.create(ExtendedUserProfileService.class, new ExtendedUserProfileServiceJavaImpl(),
                new KougarUserProfileService(sc), sc);
        }
        throw new IllegalArgumentException("No such service: " + name);
    }

    public static GroupService getGroupService(ServiceContext sc) {
        return (GroupService) getService(sc, ExtendedGroupService.SERVICE_NAME);
    }

    public static UserService getUserService(ServiceContext sc) {
        return (UserService) getService(sc, ExtendedUserService.SERVICE_NAME);
    }

    public static UserProfileService getUserProfileService(ServiceContext sc) {
        return (UserProfileService) getService(sc, ExtendedUserProfileService.SERVICE_NAME);
    }

    public static GroupTypeService getGroupTypeService(ServiceContext sc) {
        return HybridServices.create(GroupTypeService.class, null, new KougarGroupTypeService(sc), sc);
    }

    public static ServiceContext getAdministratorServiceContext() {
        return new ServiceContext(ADMIN_USERNAME, Locale.US);
    }

    public static User getAdministratorUser() {
        return getUser(ADMIN_USERNAME);
    }

    public static User getUser(String username) {
        return getUserService(getAdministratorServiceContext()).getUser(username);
    }

    public static ContentService getContentService(ServiceContext sc) {
        return new ContentServiceStandIn(sc);
    }

    public static DocumentService getDocumentService(ServiceContext sc) {
        return new DocumentServiceStandIn(sc);
    }

    public static FolderService getFolderService(ServiceContext sc) {
        return new FolderServiceStandIn(sc);
    }

    public static com.torneno.suiteapi.collaboration.AdministrationService getCollabAdministrationService(ServiceContext sc) {
        return new AdministrationServiceStandIn(sc);
    }

    public static DiscussionMetadataCoreService getDiscussionMetadataCoreService(ServiceContext sc) {
        return new DiscussionMetadataCoreServiceStandIn(sc);
    }

    public static AdministrationService getPortalAdministrationService(ServiceContext sc) {
        return new com.torneno.suiteapi.portal.AdministrationServiceStandIn(sc);
    }

    public static PortalNotificationService getPortalNotificationService(ServiceContext sc) {
        return new PortalNotificationServiceStandIn(sc);
    }

    public static PageNavigationService getPageNavigationService(ServiceContext sc) {
        return new PageNavigationServiceStandIn(sc);
    }

    public static PageService getPageService(ServiceContext sc) {
        return new PageServiceStandIn(sc);
    }

    public static ProcessDesignService getProcessDesignService(ServiceContext sc) {
        return new ProcessServerStandIn(sc, "design");
    }

    public static ProcessExecutionService getProcessExecutionService(ServiceContext sc) {
        return new ProcessExecutionServiceStandIn(sc);
    }

    public static ProcessAnalyticsService getProcessAnalyticsService2(ServiceContext sc) {
        return new ProcessServerStandIn(sc, "analytics");
    }

    public static TypeService getTypeService(ServiceContext sc) {
        return new TypeServiceStandIn();
    }
}
