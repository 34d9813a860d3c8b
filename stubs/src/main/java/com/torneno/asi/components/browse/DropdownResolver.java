/* Stand-in for the platform's browse dropdown resolver: an object by id and its parent. */
package com.torneno.asi.components.browse;

import com.torneno.services.ServiceContext;

public interface DropdownResolver {
    Object getObject(ServiceContext sc, String id);

    /** The parent of the object, or null at the top. */
    Object getParent(ServiceContext sc, Object child);
}
