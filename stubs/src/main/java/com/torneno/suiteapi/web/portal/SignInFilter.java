/* Stand-in for the platform's sign-in: decides who a request is and sets up the session as the login does. */
package com.torneno.suiteapi.web.portal;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.ag.InitializePersonalizationSession;
import com.torneno.ap2.environment.EnvironmentUtils;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Sign-in is not rebuilt. The request's user is the container's remote user, else the user name of
 * an HTTP Basic {@code Authorization} header (the password is not checked), else
 * {@link ServiceLocator#ADMIN_USERNAME}. The request goes on wrapped so that {@code getRemoteUser()}
 * answers that user; attribute {@code $env} is {@link EnvironmentUtils.Environment#DESIGNER}; the
 * user is the current user of {@link SpringSecurityContextHelper} while the request runs.
 * <p>
 * When the session is new or was signed in as another user, it does what the login does: session
 * {@code upfs} = the User, {@code isSystemAdmin} and {@code isPortalAdmin} = whether the user is a
 * system administrator, then {@link InitializePersonalizationSession#initialize}. A user name the
 * user service does not know, or a deactivated user, gets 401.
 * <p>
 * Declaration (web.xml): a {@code <filter>} of this class mapped to {@code /*} before the Struts servlet.
 */
public class SignInFilter implements Filter {
    private static final Logger LOG = Logger.getLogger(SignInFilter.class);

    private static final String KEY_USER = "upfs";
    private static final String KEY_SYSTEM_ADMIN = "isSystemAdmin";
    private static final String KEY_PORTAL_ADMIN = "isPortalAdmin";
    private static final String KEY_ENVIRONMENT = "$env";
    private static final String BASIC = "Basic ";

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        if (!(req instanceof HttpServletRequest)) {
            chain.doFilter(req, res);
            return;
        }
        HttpServletRequest original = (HttpServletRequest) req;
        final String username = userOf(original);
        HttpServletRequest request = new HttpServletRequestWrapper(original) {
            @Override
            public String getRemoteUser() {
                return username;
            }

            @Override
            public Principal getUserPrincipal() {
                return new Principal() {
                    @Override
                    public String getName() {
                        return username;
                    }
                };
            }
        };
        request.setAttribute(KEY_ENVIRONMENT, EnvironmentUtils.Environment.DESIGNER);
        SpringSecurityContextHelper.setCurrentUser(username);
        try {
            if (!signIn(request, username)) {
                HttpServletResponse response = (HttpServletResponse) res;
                response.setHeader("WWW-Authenticate", "Basic realm=\"ag\"");
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Unknown or deactivated user " + username);
                return;
            }
            chain.doFilter(request, res);
        } finally {
            SpringSecurityContextHelper.setCurrentUser(null);
        }
    }

    @Override
    public void destroy() {
    }

    private static String userOf(HttpServletRequest request) {
        if (request.getRemoteUser() != null) {
            return request.getRemoteUser();
        }
        String header = request.getHeader("Authorization");
        if (header != null && header.regionMatches(true, 0, BASIC, 0, BASIC.length())) {
            try {
                String decoded = new String(Base64.getDecoder().decode(header.substring(BASIC.length()).trim()),
                        StandardCharsets.UTF_8);
                int colon = decoded.indexOf(':');
                String name = (colon < 0 ? decoded : decoded.substring(0, colon)).trim();
                if (!name.isEmpty()) {
                    return name;
                }
            } catch (IllegalArgumentException e) {
                LOG.warn("Ignoring an Authorization header that is not Base64");
            }
        }
        return ServiceLocator.ADMIN_USERNAME;
    }

    /** Sets up the session for the user unless it already is; false when the user is unknown or deactivated. */
    private static boolean signIn(HttpServletRequest request, String username) {
        HttpSession session = request.getSession(true);
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        UserService userService = ServiceLocator.getUserService(sc);
        User user;
        try {
            user = userService.getUser(username);
        } catch (RuntimeException e) {
            LOG.info("Sign-in refused for unknown user " + username + ": " + e);
            return false;
        }
        if (user == null) {
            LOG.info("Sign-in refused for unknown user " + username);
            return false;
        }
        if (Integer.valueOf(0).equals(user.getStatus())) {
            LOG.info("Sign-in refused for deactivated user " + username);
            return false;
        }
        Object signedIn = session.getAttribute(KEY_USER);
        if (signedIn instanceof User && username.equals(((User) signedIn).getUsername())) {
            return true;
        }
        ExtendedUserProfileService profiles =
                (ExtendedUserProfileService) ServiceLocator.getService(sc, ExtendedUserProfileService.SERVICE_NAME);
        Boolean admin = Boolean.valueOf(profiles.isSystemAdministrator());
        session.setAttribute(KEY_USER, user);
        session.setAttribute(KEY_SYSTEM_ADMIN, admin);
        session.setAttribute(KEY_PORTAL_ADMIN, admin);
        InitializePersonalizationSession.initialize(request, userService);
        LOG.info("Signed in " + username + (admin.booleanValue() ? " (system administrator)" : ""));
        return true;
    }
}
