/* Stand-in for the platform's cache factory: only the members this module calls. */
package com.torneno.cache;

public interface CacheFactory {
    /** The cache of that name; the same one for every caller of this JVM. */
    Cache createCache(String name);
}
