/*
 * Writes a user's display name as a JSP tag. doStartTag evaluates the single username attribute
 * expression and skips the body. doEndTag reads the evaluated value, fetches the user from the
 * UserService for the request's service context and writes getHtml's markup. A failed lookup
 * writes an empty string, and a failed write is only logged. getHtml is static, so other code can
 * build the same link or plain name from a User.
 */
package com.torneno.ag.util.taglib;

import com.torneno.asi.taglib.ExpressionBodyTagSupport;
import com.torneno.asi.taglib.TagProperty;
import com.torneno.asi.taglib.TaglibUtil;
import com.torneno.security.util.StringSecurityUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class UserTag extends ExpressionBodyTagSupport {
  private static Logger LOG = Logger.getLogger(UserTag.class);
  /**
   * The attribute name "username" here is the key doEndTag reads back with
   * getExpressionValueString.
   */
  private static final TagProperty[] ITEM_ATTRIBUTES = { new TagProperty("username", String.class) };

  private String _username;

  public UserTag() {
    // Starts each new instance from the same cleared state that reuse after release gives.
    release();
  }

  public void evaluateExpressions() {
    // The previous values array is passed in and the result stored, so the values evaluated in
    // doStartTag are still there in doEndTag.
    _expressionValues = TaglibUtil.getExpressionValues(this, pageContext, ITEM_ATTRIBUTES, _expressionValues);
  }

  @Override
  public int doStartTag() throws JspException {
    evaluateExpressions(); // Required as expressions are used in tag attributes
    return SKIP_BODY;
  }

  @Override
  public int doEndTag() throws JspException {
    String html;
    // The evaluated expression value is used, not the _username field set by the setter.
    String username = getExpressionValueString("username");
    HttpServletRequest q = (HttpServletRequest) pageContext.getRequest();
    ServiceContext sc = WebServiceContextFactory.getServiceContext(q);
    UserService us = ServiceLocator.getUserService(sc);
    try {
      User u = us.getUser(username);
      // If getUser returns null, u.getUsername() throws and the catch writes an empty string.
      html = getHtml(u, true);
    } catch (Exception e) {
      LOG.error(e, e);
      html = "";
    }
    try {
      // A write failure is only logged, and the page still continues with EVAL_PAGE.
      pageContext.getOut().write(html);
    } catch (Exception e) {
      LOG.error(e, e);
    }

    return EVAL_PAGE;
  }

  public static String getHtml(User u, boolean showLink_) {
    // a script string inside an attribute: escaped for the script, then for the attribute
    String username = StringSecurityUtils.encodeHtml(StringEscapeUtils.escapeJavaScript(u.getUsername()));
    String firstName = StringSecurityUtils.encodeHtml(u.getFirstName());
    String lastName = StringSecurityUtils.encodeHtml(u.getLastName());
    // trim drops the joining space when a name part is empty, e.g. first "Ann" and last "" give
    // "Ann".
    String fullName = (firstName + " " + lastName).trim();

    if (showLink_) {
      StringBuilder displayInfo = new StringBuilder();
      // For user ann named Ann Lee this gives <a onclick="doUserDetail('ann')">Ann Lee</a>.
      displayInfo.append(
          "<a onclick=\"doUserDetail('").append(username).append("')\">").append(fullName).append("</a>");
      return displayInfo.toString();
    }
    return fullName;
  }

  @Override
  public void release() {
    super.release();
    // Clears the setter's value so a pooled instance keeps no earlier user.
    _username = null;
  }

  public String getUsername() {
    return _username;
  }

  public void setUsername(String username_) {
    _username = username_;
  }

}
