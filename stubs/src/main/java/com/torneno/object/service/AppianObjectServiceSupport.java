/* Stand-in for the platform's marker of services that answer platform objects (getAppianObjects). */
package com.torneno.object.service;

public interface AppianObjectServiceSupport {
}
