/* Stand-in for the platform's configuration base: settings read from a properties resource on the classpath; a
   system property named after the resource and the key (e.g. admin-security.minPasswordAge) overrides a setting. */
package com.torneno.common.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class AbstractConfiguration {
    private final Properties properties = new Properties();
    private final Settings settings = new Settings();
    private final String prefix;

    /**
     * @param resourceName dotted name of the resource: "resources.appian.ag.constants" is read from
     *                     "resources/appian/ag/constants.properties" on the classpath
     * @param optional     when true a missing resource means every setting keeps its default
     */
    protected AbstractConfiguration(String resourceName, boolean optional) {
        prefix = resourceName + ".";
        String path = resourceName.replace('.', '/') + ".properties";
        ClassLoader loader = getClass().getClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(path);
        if (in == null) {
            if (!optional) {
                throw new IllegalStateException("Configuration resource not found: " + path);
            }
            return;
        }
        try {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read configuration resource " + path, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
    }

    protected int getInt(String key, int defaultValue) {
        String value = getValue(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Setting " + key + " is not a whole number: " + value, e);
        }
    }

    protected String getString(String key, String defaultValue) {
        String value = getValue(key);
        return value == null ? defaultValue : value;
    }

    protected Settings getConfiguration() {
        return settings;
    }

    private String getValue(String key) {
        String value = System.getProperty(prefix + key, properties.getProperty(key));
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }

    /** Typed access to the same settings. */
    public class Settings {
        public boolean getBoolean(String key, boolean defaultValue) {
            String value = getValue(key);
            return value == null ? defaultValue : Boolean.parseBoolean(value);
        }
    }
}
