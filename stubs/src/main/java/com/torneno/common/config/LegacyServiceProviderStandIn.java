/* Stand-in for the platform's LegacyServiceProvider bean: the content services as the administrator. */
package com.torneno.common.config;

import com.torneno.content.ExtendedContentService;
import com.torneno.content.ExtendedContentServiceStandIn;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;

public class LegacyServiceProviderStandIn implements LegacyServiceProvider {
    public ContentService getContentService() {
        return ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
    }

    public ExtendedContentService getExtendedContentService() {
        return new ExtendedContentServiceStandIn(ServiceLocator.getAdministratorServiceContext());
    }
}
