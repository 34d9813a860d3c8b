/* Stand-in for the platform's environment holder: the environment a request runs in (request attribute "$env"). */
package com.torneno.ap2.environment;

public class EnvironmentUtils {
    public enum Environment {
        DESIGNER
    }
}
