/* Stand-in for the platform's bean giving the content services to non-Struts code. */
package com.torneno.common.config;

import com.torneno.content.ExtendedContentService;
import com.torneno.suiteapi.content.ContentService;

public interface LegacyServiceProvider {
    ContentService getContentService();

    ExtendedContentService getExtendedContentService();
}
