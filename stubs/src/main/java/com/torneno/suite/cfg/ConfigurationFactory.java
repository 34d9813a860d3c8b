/* Stand-in for the platform's configuration registry: one instance of each configuration class. */
package com.torneno.suite.cfg;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationFactory {
    private static final Map<Class<?>, Object> CONFIGURATIONS = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getConfiguration(Class<T> type) {
        Object configuration = CONFIGURATIONS.get(type);
        if (configuration == null) {
            try {
                configuration = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot create the configuration " + type.getName(), e);
            }
            CONFIGURATIONS.put(type, configuration);
        }
        return type.cast(configuration);
    }
}
