/* Stand-in for the platform's internal URL builder: a path of this web application. */
package com.torneno.ap2.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A path of this web application made absolute with the context path and passed through
 * {@code response.encodeURL}; with {@link #addEnvironment(boolean) addEnvironment(true)} it carries the
 * request's environment (attribute {@code $env}) as parameter {@code $env}.
 */
public class RelativeInternalURI {
    private static final String ENVIRONMENT = "$env";

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final String path;
    private boolean environment;

    public RelativeInternalURI(HttpServletRequest request, HttpServletResponse response, String path) {
        this.request = request;
        this.response = response;
        this.path = path;
    }

    public void addEnvironment(boolean environment) {
        this.environment = environment;
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(request.getContextPath());
        if (!path.startsWith("/")) {
            url.append('/');
        }
        url.append(path);
        Object env = request.getAttribute(ENVIRONMENT);
        if (environment && env != null) {
            url.append(path.indexOf('?') < 0 ? '?' : '&').append(ENVIRONMENT).append('=').append(env);
        }
        return response.encodeURL(url.toString());
    }
}
