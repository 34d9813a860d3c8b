/* Stand-in for the platform's cache manager: one set of in-memory caches per JVM. */
package com.torneno.cache;

import java.util.HashMap;
import java.util.Map;

public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final CacheFactory factory = new MemoryCacheFactory();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public CacheFactory getCacheFactory() {
        return factory;
    }

    private static final class MemoryCacheFactory implements CacheFactory {
        private final Map<String, Cache> caches = new HashMap<String, Cache>();

        @Override
        public synchronized Cache createCache(String name) {
            Cache cache = caches.get(name);
            if (cache == null) {
                cache = new MemoryCache();
                caches.put(name, cache);
            }
            return cache;
        }
    }

    private static final class MemoryCache implements Cache {
        private final Map<Object, Object> entries = new HashMap<Object, Object>();

        @Override
        public synchronized Object get(Object key) {
            return entries.get(key);
        }

        @Override
        public synchronized void put(Object key, Object value) {
            if (value == null) {
                entries.remove(key);
            } else {
                entries.put(key, value);
            }
        }

        @Override
        public synchronized void remove(Object key) {
            entries.remove(key);
        }

        @Override
        public synchronized void remove(Object[] keys) {
            if (keys == null) {
                return;
            }
            for (Object key : keys) {
                entries.remove(key);
            }
        }

        @Override
        public synchronized void clear() {
            entries.clear();
        }
    }
}
