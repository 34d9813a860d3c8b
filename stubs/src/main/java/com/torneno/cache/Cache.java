/* Stand-in for the platform's cache: only the members this module calls. */
package com.torneno.cache;

public interface Cache {
    Object get(Object key);

    void put(Object key, Object value);

    void remove(Object key);

    /** Forgets each of the given keys. */
    void remove(Object[] keys);

    void clear();
}
