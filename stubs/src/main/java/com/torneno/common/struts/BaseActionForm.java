/* Stand-in for the platform's Struts base form. */
package com.torneno.common.struts;

import org.apache.struts.action.ActionForm;

public abstract class BaseActionForm extends ActionForm {
}
