/* Stand-in for the suite API's RoleMap: values and the actors of each role by kind. */
package com.torneno.suiteapi.common;

import java.util.HashMap;
import java.util.Map;

public class RoleMap {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public Object get(String key) {
        return values.get(key);
    }


    public Object getActorsInRole(String role, String kind) {
        return values.get(role + "." + kind);
    }

    public void setActorsInRole(String role, String kind, Object[] actors) {
        values.put(role + "." + kind, actors);
    }
}
