/* Stand-in for the platform's ServiceContext: who calls a service, in which locale. */
package com.torneno.services;

import com.torneno.suiteapi.common.Credentials;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceContext {
    private final Credentials identity = new Credentials();
    private final Locale locale;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public ServiceContext(String username, Locale locale) {
        identity.setIdentity(username);
        this.locale = locale == null ? Locale.US : locale;
    }

    public Credentials getIdentity() {
        return identity;
    }

    public String getName() {
        return identity.getIdentity();
    }

    public Locale getLocale() {
        return locale;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
