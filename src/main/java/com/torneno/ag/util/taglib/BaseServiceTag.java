package com.torneno.ag.util.taglib;

import com.torneno.ag.util.UserPhoto;
import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.ag.util.UserPhotos;
import com.torneno.ag.util.Utilities;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.web.portal.PortalState;

import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class for library tags that need basic user information.
 *
 *
 */
public class BaseServiceTag extends TagSupport {
    /**
     * Gets the logged in user.
     *
     * @return The logged in user.
     */
    protected User getUser() {
        // The user is taken from the portal state of the current request.
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        PortalState ps = new PortalState(request);
        return ps.getUser();
    }

    /**
     * Gets the admin user.
     *
     * @return The administration user.
     */
    protected User getAdminUser() {
        // This is a new User carrying only the configured username, and service contexts built
        // from it act as that account.
        User user = new User();
        user.setUsername(ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getUsername());
        return user;
    }

    /**
     * Gets the document URL for an image based on the document id.
     *
     * @param docId
     *            the document id
     * @return URL for the document data.
     */
    protected String getUrlString(Long docId) {
        // The explicit check fails with a clear message instead of appending "null" to the URL.
        if (docId == null) {
            throw new NullPointerException("docId cannot be null");
        }
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        StringBuilder sb = new StringBuilder();
        // For example, context "/app" and id 42 give "/app/doc/42".
        sb.append(request.getContextPath());
        sb.append("/doc/");
        sb.append(docId.toString());
        return sb.toString();
    }

    /**
     * Gets the photoId of the specific group ID.
     *
     * @param sGroupId
     *            the group id
     * @return the photo document id.
     * @throws Exception
     */
    protected Long getGroupPhotoId(String sGroupId) throws Exception {
        // A null or non-numeric id throws NumberFormatException here, before any service call.
        Long groupId = new Long(sGroupId);
        ServiceContext sc = WebServiceContextFactory.getServiceContext(getAdminUser());
        FolderService fs = ServiceLocator.getFolderService(sc);
        return Utilities.getImageIdForGroup(groupId, fs);
    }

    /**
     * Gets the photoId of the specific username.
     *
     * @param sUserName
     *            the username
     * @return the photo document id.
     * @throws Exception
     */
    protected Long getUserPhotoId(final String sUserName) throws Exception {
        final UserPhotoFactory userPhotoFactory = ApplicationContextHolder.getBean(UserPhotoFactory.class);

        // The lookup runs through runAsAdmin, so it has admin rights whoever is logged in. It
        // always asks for the Normal thumbnail size.
        Callable<Long> getThumbnailId = new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                UserPhoto photo = userPhotoFactory.get(sUserName);
                return photo.getThumbnailId(UserPhotos.ThumbnailSize.Normal);
            }
        };
        return SpringSecurityContextHelper.runAsAdmin(getThumbnailId);
    }
}
