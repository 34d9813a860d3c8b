/* Stand-in for the expression engine's data types: a name and the properties of its instances, registered and found by id. */
package com.torneno.core.expr.portable;

import com.torneno.type.AppianTypeLong;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Type {
    private static final Map<Long, Type> BY_ID = new ConcurrentHashMap<Long, Type>();

    public static final Type NULL = define(AppianTypeLong.NULL, "Null");
    public static final Type BOOLEAN = define(AppianTypeLong.BOOLEAN, "Boolean");
    public static final Type STRING = define(AppianTypeLong.STRING, "Text");
    public static final Type USERNAME = define(AppianTypeLong.USERNAME, "Username");
    public static final Type USER = define(AppianTypeLong.USER, "User");
    public static final Type USERID = define(AppianTypeLong.USERID, "UserId");

    private final String name;
    private final PropertyDescriptor[] instanceProperties;

    private Type(String name, PropertyDescriptor[] instanceProperties) {
        this.name = name;
        this.instanceProperties = instanceProperties == null ? new PropertyDescriptor[0] : instanceProperties.clone();
    }

    /**
     * The type with this id, made and registered on the first call; a later call with the same id answers
     * the registered type (the name and properties it was first given).
     */
    public static Type define(Long id, String name, PropertyDescriptor... instanceProperties) {
        synchronized (BY_ID) {
            Type type = BY_ID.get(id);
            if (type == null) {
                type = new Type(name, instanceProperties);
                BY_ID.put(id, type);
            }
            return type;
        }
    }

    /* The registered type with this id; IllegalArgumentException when there is none. */
    public static Type getType(Long id) {
        Type type = id == null ? null : BY_ID.get(id);
        if (type == null) {
            throw new IllegalArgumentException("Unknown data type id: " + id);
        }
        return type;
    }

    public PropertyDescriptor[] getInstanceProperties() {
        return instanceProperties.clone();
    }

    public <T> Value<T> valueOf(T value) {
        return new Value<T>(this, value);
    }

    @Override
    public String toString() {
        return name;
    }

    /* A named property of a type's instances, with the type of its values. */
    public static class PropertyDescriptor {
        private final Type type;
        private final String name;

        public PropertyDescriptor(Type type, String name) {
            this.type = type;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        @Override
        public String toString() {
            return name + ":" + type;
        }
    }
}
