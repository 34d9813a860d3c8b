/*
 * Writes the context-relative download URL of a photo document, chosen by user name or by group
 * id. doStartTag evaluates both attributes, and then the user name takes precedence. Its
 * normal-size thumbnail id comes from the UserPhotoFactory bean, looked up through
 * SpringSecurityContextHelper.runAsAdmin. Otherwise the group id is parsed and resolved through
 * the FolderService of a service context built for the configured admin user. If neither attribute
 * is set or no id is found, nothing is written.
 */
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
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.apache.strutsel.taglib.utils.EvalHelper;

/**
 * This tag outputs a URL for an image for the given user or group.
 * 
 * 
 */
public class ImageUrlTag extends TagSupport {
    private static final Logger LOG = Logger.getLogger(ImageUrlTag.class);
    /**
     * These hold the attribute values, which evaluateExpressions replaces with their evaluated
     * form.
     */
    private String _userName = null;
    private String _groupId = null;

    /**
     * Gets the logged in user.
     * 
     * @return The logged in user.
     */
    protected User getUser() {
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
        PortalState ps = new PortalState(request);
        return ps.getUser();
    }

    /**
     * Gets the admin user.
     * 
     * @return The administration user.
     */
    protected User getAdminUser() {
        User user = new User();
        user.setUsername(ConfigurationFactory.getConfiguration(SuiteConfiguration.class)
                .getUsername());
        return user;
    }

    @Override
    public int doStartTag() throws JspException {
        try {
            this.evaluateExpressions();
            Long docId = null;
            // The context is created before either branch, but only the group branch uses it.
            ServiceContext sc = WebServiceContextFactory.getServiceContext(this.getAdminUser());

            // If both attributes are set, the user name wins and the group id is ignored.
            if (this._userName != null) {
                final UserPhotoFactory userPhotoFactory = ApplicationContextHolder
                        .getBean(UserPhotoFactory.class);

                // The thumbnail lookup is wrapped in a Callable so that runAsAdmin can run it and
                // hand back its result as the document id.
                Callable<Long> getThumbnailId = new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        UserPhoto photo = userPhotoFactory.get(_userName);
                        return photo.getThumbnailId(UserPhotos.ThumbnailSize.Normal);
                    }
                };
                docId = SpringSecurityContextHelper.runAsAdmin(getThumbnailId);

            } else if (this._groupId != null) {
                // A non-numeric group id makes Long.valueOf throw NumberFormatException, which the
                // catch below turns into a JspException.
                Long nGroupId = Long.valueOf(this._groupId);
                FolderService fs = ServiceLocator.getFolderService(sc);
                docId = Utilities.getImageIdForGroup(nGroupId, fs);
            }

            // For example, context path /app and document 123 give /app/doc/123; a null id writes
            // nothing at all.
            if (docId != null) {
                JspWriter out = this.pageContext.getOut();
                HttpServletRequest request = ((HttpServletRequest) this.pageContext.getRequest());
                out.write(request.getContextPath());
                out.write("/doc/");
                out.write(docId.toString());
            }
        } catch (Exception ex) {
            // Any failure is logged and rethrown as a JspException, so the page sees the error.
            LOG.error(ex, ex);
            throw new JspException(ex);
        }
        return SKIP_BODY;
    }

    /**
     * Each attribute is evaluated as an expression; a null result leaves the raw value in place.
     */
    protected void evaluateExpressions() throws JspException {
        String evaluated = null;
        evaluated = EvalHelper.evalString("userName", this.getUserName(), this, this.pageContext);
        if (evaluated != null) {
            this.setUserName(evaluated);
        }

        evaluated = EvalHelper.evalString("groupId", this.getGroupId(), this, this.pageContext);
        if (evaluated != null) {
            this.setGroupId(evaluated);
        }
    }

    /**
     * Gets the groupId.
     * 
     * @return groupId
     */
    public String getGroupId() {
        return this._groupId;
    }

    /**
     * Sets the groupId.
     * 
     * @param groupId
     *            The groupId to set.
     */
    public void setGroupId(String groupId) {
        this._groupId = groupId;
    }

    /**
     * Gets the userName.
     * 
     * @return userName
     */
    public String getUserName() {
        return this._userName;
    }

    /**
     * Sets the userName.
     * 
     * @param userName
     *            The userName to set.
     */
    public void setUserName(String userName) {
        this._userName = userName;
    }
}
