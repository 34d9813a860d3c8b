/* Stand-in for the platform's Struts request processor: a GET shows a page's form, the form's checks apply to submissions. */
package com.torneno.common.struts;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.InvalidCancelException;
import org.apache.struts.action.RequestProcessor;

/**
 * A GET is not validated, so that {@link BaseUpdateAction} prepares the empty form; other methods are validated as
 * Struts does. Declaration (struts-config.xml): {@code <controller processorClass="..."/>}.
 */
public class BaseRequestProcessor extends RequestProcessor {

    @Override
    protected boolean processValidate(HttpServletRequest request, HttpServletResponse response, ActionForm form,
            ActionMapping mapping) throws IOException, ServletException, InvalidCancelException {
        return "GET".equalsIgnoreCase(request.getMethod()) || super.processValidate(request, response, form, mapping);
    }
}
