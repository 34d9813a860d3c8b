/* Stand-in for the platform's cache helpers: reads and writes that never throw. */
package com.torneno.cache;

import org.apache.log4j.Logger;

public final class CacheUtils {
    private static final Logger LOG = Logger.getLogger(CacheUtils.class);

    private CacheUtils() {
    }

    /** The cached value, or null when there is none or the cache fails. */
    public static Object safeGet(Cache cache, Object key) {
        if (cache == null) {
            return null;
        }
        try {
            return cache.get(key);
        } catch (RuntimeException e) {
            LOG.warn("Could not read key " + key + " from the cache", e);
            return null;
        }
    }

    /** Stores the value; a failing cache is logged and otherwise ignored. */
    public static void safePut(Cache cache, Object key, Object value) {
        if (cache == null) {
            return;
        }
        try {
            cache.put(key, value);
        } catch (RuntimeException e) {
            LOG.warn("Could not write key " + key + " to the cache", e);
        }
    }
}
