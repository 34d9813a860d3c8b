/*
 * Writes the name of the group whose id comes from the "id" attribute. The work happens in
 * doEndTag: the attribute expression is evaluated through TaglibUtil, the group is fetched through
 * the GroupService of the current request's service context, and getHtml returns the HTML-encoded
 * name, optionally wrapped in a link that calls doGroupDetail.
 */
package com.torneno.ag.util.taglib;

import com.torneno.asi.taglib.ExpressionBodyTagSupport;
import com.torneno.asi.taglib.TagProperty;
import com.torneno.asi.taglib.TaglibUtil;
import com.torneno.security.util.StringSecurityUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

/**
 * This is the tag to display the group name.
 * 
 * 
 */
public class GroupTag extends ExpressionBodyTagSupport {
	private static Logger LOG = Logger.getLogger(GroupTag.class);
	/**
	 * This is the only attribute evaluated as an expression, and getExpressionValueLong("id")
	 * reads it back as a Long.
	 */
	private static final TagProperty ITEM_ATTRIBUTES[] = new TagProperty[] {
		new TagProperty("id", Long.class)
	};

	/**
	 * Constructor.
	 */
	public GroupTag() {
		release();
	}

	public void evaluateExpressions() {
		_expressionValues = TaglibUtil.getExpressionValues(this, this.pageContext, ITEM_ATTRIBUTES, _expressionValues);
	}

	public int doStartTag() throws JspException {
		// The body is skipped; all output is written in doEndTag.
		return BodyTagSupport.SKIP_BODY;
	}

	/**
	 * Writes the HTML for the group given by the "id" attribute.
	 * 
	 * @return EVAL_PAGE
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		evaluateExpressions();

		Long id = getExpressionValueLong("id");

		HttpServletRequest q = (HttpServletRequest) pageContext.getRequest();
		ServiceContext sc = WebServiceContextFactory.getServiceContext(q);
		GroupService gs = ServiceLocator.getGroupService(sc);

		String html = "";
		// Any failure fetching or rendering the group leaves html empty, so the tag writes nothing
		// instead of failing the page.
		try {

			Group group = gs.getGroup(id);
			html = getHtml(group, true);
		} catch (Exception e) {
			LOG.error(e, e);
			html = "";
		}

		// Write errors are only logged, and the page still continues.
		try {
			this.pageContext.getOut().write(html);
		} catch (Exception e) {
			LOG.error(e, e);
		}

		return BodyTagSupport.EVAL_PAGE;
	}

	/**
	 * Gets the HTML text for a group.
	 * 
	 * @param g
	 *            the group
	 * @return HTML text that should be displayed
	 */
	public static String getHtml(Group g, boolean showLink) {
		String html;
		// The name is HTML-encoded; for example, group 42 named Sales with showLink gives <a
		// onclick=doGroupDetail('42')>Sales</a>.
		String groupName = StringSecurityUtils.encodeHtml(g.getGroupName());
		if (showLink) {
			StringBuilder displayInfo = new StringBuilder("<a onclick=doGroupDetail('").append(g.getId()).append("')>")
					.append(groupName).append("</a>");
			html = displayInfo.toString();
		} else {
			html = groupName;
		}

		return html;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#release()
	 */
	public void release() {
		super.release();
	}
}
