package com.torneno.ag.util.taglib;

import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.common.ServiceLocator;

import javax.servlet.jsp.JspException;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.apache.strutsel.taglib.utils.EvalHelper;

/**
 * Base class for user and group metric tags such as height and width.
 *
 *
 *
 */
public class AbstractPhotoMetricTag extends BaseServiceTag {
    private static final String LOG_NAME = AbstractPhotoMetricTag.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    private String _value = null;
    private String _default = null;

    /**
     * The default is evaluated as well because subclasses parse it as a number when no image
     * loads.
     */
    protected void evaluateExpressions() throws JspException {
        String evaluated = null;
        evaluated = EvalHelper.evalString("value", this.getValue(), this, this.pageContext);
        if (evaluated != null) {
            this.setValue(evaluated);
        }
        evaluated = EvalHelper.evalString("default", this.getDefault(), this, this.pageContext);
        if (evaluated != null) {
            this.setDefault(evaluated);
        }
    }

    /**
     * Gets the value.
     *
     * @return value
     */
    public String getValue() {
        return this._value;
    }

    /**
     * Sets the value.
     *
     * @param value
     *            The value to set.
     */
    public void setValue(String value) {
        this._value = value;
    }

    /**
     * Loads the image for the given docId and returns an ImageIcon.
     *
     *
     * @param docId
     * @return the loaded image, or null if it could not be loaded
     */
    public ImageIcon loadImage(Long docId) {
        try{
            // The document is fetched with the configured admin account, not the logged-in user.
            ServiceContext sc = WebServiceContextFactory.getServiceContext(this.getAdminUser());
            DocumentService ds = ServiceLocator.getDocumentService(sc);
            Document doc = ds.downloadDocument(docId, Document.CURRENT_VERSION, 0);
            // The icon is built from the filename the downloaded document reports, and its size is
            // read from that image.
            ImageIcon icon = new ImageIcon(doc.getInternalFilename());
            return icon;
        } catch (Exception ex) {
            ex.printStackTrace();
            LOG.debug(ex);
            return null;
        }
    }

    /**
     * Gets a default value to return if missing.
     *
     * @return the defaultValue
     */
    public String getDefault() {
        return _default;
    }

    /**
     * Sets a default value to return if missing.
     *
     * @param defaultValue the defaultValue to set
     */
    public void setDefault(String defaultValue) {
        this._default = defaultValue;
    }
}
