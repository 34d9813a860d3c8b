/* Stand-in for the portal's page service: only the members this module calls. */
package com.torneno.suiteapi.portal;

public interface PageService {
    void addContribution(Contribution contribution);
}
