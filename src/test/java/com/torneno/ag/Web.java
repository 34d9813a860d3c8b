/*
 * Drives the web module in tests the way a browser would: each request passes first through a
 * shared sign-in filter and then into one Struts ActionServlet loaded from the webapp's
 * struts-config.xml. The servlet, filter and mock servlet context are static and built once by
 * init. Each instance holds one user's session, so requests from the same instance share session
 * state and requests from different instances do not. get, post and upload each replace the
 * request and response fields, which forward, attr, errors, messages and body then read, so those
 * readers only ever reflect the latest call.
 */
package com.torneno.ag;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.web.portal.SignInFilter;

import javax.servlet.ServletException;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * One user's browser on the module as web.xml joins it: the sign-in filter, then Struts' ActionServlet
 * initialised on src/main/webapp. Keeps the session between requests.
 */
class Web {
  /**
   * Shared by every instance; init sets it once, and each session and request is then built on it.
   */
  private static MockServletContext context;
  private static ActionServlet servlet;
  private static SignInFilter signIn;

  final String user;
  final MockHttpSession session;
  MockHttpServletRequest request;
  MockHttpServletResponse response;

  /**
   * init runs before the session is built because the session needs the shared context to exist.
   */
  Web(String user) throws ServletException {
    init();
    this.user = user;
    this.session = new MockHttpSession(context);
  }

  /** The administrator's browser. */
  Web() throws ServletException {
    this(ServiceLocator.ADMIN_USERNAME);
  }

  /**
   * Synchronized together with the null check on servlet, so the context, servlet and filter are
   * set up once even if several instances are created at the same time.
   */
  private static synchronized void init() throws ServletException {
    if (servlet == null) {
      // The base path is relative, so pages and WEB-INF files are resolved against the working
      // directory the tests run in.
      context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
      MockServletConfig config = new MockServletConfig(context, "action");
      // ActionServlet reads its module configuration from the "config" init parameter, and
      // "action" is the servlet name it is registered under.
      config.addInitParameter("config", "/WEB-INF/struts-config.xml");
      servlet = new ActionServlet();
      servlet.init(config);
      signIn = new SignInFilter();
      signIn.init(new MockFilterConfig(context));
    }
  }

  Web get(String path, String... params) throws Exception {
    return run("GET", path, params);
  }

  Web post(String path, String... params) throws Exception {
    return run("POST", path, params);
  }

  /** Runs a request; params are name, value pairs. */
  Web run(String method, String path, String... params) throws Exception {
    request = new MockHttpServletRequest(context, method, path);
    // The path is also set as the servlet path, which the Struts request processor reads to pick
    // the action to run.
    request.setServletPath(path);
    // Setting the remote user makes the request arrive already authenticated as this browser's
    // user.
    request.setRemoteUser(user);
    request.setSession(session);
    // params must alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException
    // on the last name; for example get("/x.do", "id", "5") adds id=5.
    for (int i = 0; i < params.length; i += 2) {
      request.addParameter(params[i], params[i + 1]);
    }
    response = new MockHttpServletResponse();
    // The chain runs signIn first and the servlet last, in the same order web.xml joins them.
    new MockFilterChain(servlet, signIn).doFilter(request, response);
    return this;
  }

  /** A multipart POST of a file as the field of that name; params are name, value pairs. */
  Web upload(String path, String field, String fileName, byte[] data, String... params) throws Exception {
    // Using nanoTime makes the boundary differ from call to call; the same value is used in the
    // body parts and in the content type header.
    String boundary = "----web" + System.nanoTime();
    java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
    for (int i = 0; i < params.length; i += 2) {
      // Each plain field becomes its own part: a boundary line, a Content-Disposition header, a
      // blank line, then the value, all encoded as UTF-8.
      body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n" + params[i + 1]
          + "\r\n").getBytes("UTF-8"));
    }
    // The file part carries a filename, which multipart parsers use to treat it as an upload
    // rather than as a text field.
    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
    body.write(data);
    // The closing delimiter is the boundary followed by two dashes; without it the body would be
    // an incomplete multipart message.
    body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
    request = new MockHttpServletRequest(context, "POST", path);
    request.setServletPath(path);
    request.setRemoteUser(user);
    request.setSession(session);
    // The boundary in this header must match the one written into the body, or the parts cannot be
    // split.
    request.setContentType("multipart/form-data; boundary=" + boundary);
    request.setContent(body.toByteArray());
    response = new MockHttpServletResponse();
    new MockFilterChain(servlet, signIn).doFilter(request, response);
    return this;
  }

  /** The page or action the request was forwarded to. */
  String forward() {
    // Null when the request was not forwarded, for example when the action wrote the response
    // itself.
    return response.getForwardedUrl();
  }

  Object attr(String name) {
    return request.getAttribute(name);
  }

  /** The message keys of the errors the request saved. */
  String errors() {
    return keys(Globals.ERROR_KEY);
  }

  String messages() {
    return keys(Globals.MESSAGE_KEY);
  }

  /**
   * Joins the keys of the ActionMessages that Struts saved under the attribute, separated by
   * spaces, and returns an empty string when nothing was saved; for example two errors with keys a
   * and b give "a b".
   */
  private String keys(String attribute) {
    ActionMessages messages = (ActionMessages) request.getAttribute(attribute);
    StringBuilder keys = new StringBuilder();
    if (messages != null) {
      for (java.util.Iterator<?> i = messages.get(); i.hasNext();) {
        keys.append(((org.apache.struts.action.ActionMessage) i.next()).getKey()).append(' ');
      }
    }
    return keys.toString().trim();
  }

  String body() throws Exception {
    return response.getContentAsString();
  }

  /** A name no test run has used yet. */
  static String unique(String prefix) {
    return prefix + System.nanoTime();
  }
}
