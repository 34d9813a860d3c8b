/* Stand-in for the import/export binder: the uuids of objects given by id, read through the services. */
package com.torneno.ix.binding;

import com.torneno.ix.Type;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BinderFacade {
    private final ServiceContext serviceContext;

    public BinderFacade(ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    /* The uuid of each object of the type whose id is given; ids of unknown objects are left out. */
    public Map<Long, String> getBindingsForIds(Type type, Set<Long> ids) {
        if (type != Type.GROUP) {
            throw new IllegalArgumentException("No bindings for objects of type " + type);
        }
        Map<Long, String> bindings = new HashMap<Long, String>();
        if (ids == null || ids.isEmpty()) {
            return bindings;
        }
        GroupService groupService = ServiceLocator.getGroupService(serviceContext);
        Long[] idArray = ids.toArray(new Long[ids.size()]);
        Group[] groups;
        try {
            groups = groupService.getGroups(idArray);
        } catch (InvalidGroupException someUnknown) {
            // ask again one by one, leaving out the unknown ids
            groups = new Group[idArray.length];
            for (int i = 0; i < idArray.length; i++) {
                try {
                    Group[] one = groupService.getGroups(new Long[] { idArray[i] });
                    groups[i] = one == null || one.length == 0 ? null : one[0];
                } catch (InvalidGroupException unknown) {
                    groups[i] = null;
                }
            }
        }
        if (groups != null) {
            for (Group group : groups) {
                if (group != null && group.getId() != null && group.getUuid() != null) {
                    bindings.put(group.getId(), group.getUuid());
                }
            }
        }
        return bindings;
    }
}
