/* Stand-in for the platform's login form: checks a user name and password and counts the attempt through the
   user service's loginAttempt, so that failed attempts lock the account. Who a request is stays the
   SignInFilter's business. */
package com.torneno.suiteapi.web.portal;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * POST {@code un}, {@code pw}: 200 "Signed in" when the password is the user's and the account may sign in;
 * otherwise 401 with the reason. Declaration (web.xml): a servlet mapped to {@code /login}.
 */
public class LoginServlet extends HttpServlet {
    private static final Logger LOG = Logger.getLogger(LoginServlet.class);

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String username = request.getParameter("un");
        String password = request.getParameter("pw");
        UserService users = ServiceLocator.getUserService(ServiceLocator.getAdministratorServiceContext());
        String answer;
        try {
            boolean valid = password != null && users.isUserPasswordValid(username, password.getBytes(StandardCharsets.UTF_8));
            boolean allowed = users.loginAttempt(username, valid);
            answer = !valid ? "Wrong user name or password" : allowed ? null : "The account is locked or deactivated";
        } catch (InvalidUserException e) {
            answer = "Wrong user name or password";
        }
        LOG.info("Login of " + username + ": " + (answer == null ? "signed in" : answer));
        response.setStatus(answer == null ? HttpServletResponse.SC_OK : HttpServletResponse.SC_UNAUTHORIZED);
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().println(answer == null ? "Signed in" : answer);
    }
}
