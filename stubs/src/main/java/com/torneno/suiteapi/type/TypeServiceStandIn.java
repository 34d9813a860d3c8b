/* Stand-in for the platform's type service: gives each qualified type name a stable id and registers the type. */
package com.torneno.suiteapi.type;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Type.PropertyDescriptor;
import com.torneno.type.cdt.UserProfile;
import com.torneno.type.refs.UserRef;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class TypeServiceStandIn implements TypeService {
    /* Ids given to qualified names; the first name asked for gets FIRST_ID. */
    private static final long FIRST_ID = 1000L;
    private static final Map<QName, Datatype> DATATYPES = new HashMap<QName, Datatype>();
    /* The beans of the data types whose instance properties are known. */
    private static final Map<QName, Class<?>> BEANS = new HashMap<QName, Class<?>>();
    static {
        BEANS.put(UserProfile.QNAME, UserProfile.class);
    }

    public TypeServiceStandIn() {
    }

    @Override
    public Datatype getTypeByQualifiedName(QName qualifiedName) {
        if (qualifiedName == null) {
            throw new IllegalArgumentException("No qualified type name");
        }
        synchronized (DATATYPES) {
            Datatype datatype = DATATYPES.get(qualifiedName);
            if (datatype == null) {
                Long id = Long.valueOf(FIRST_ID + DATATYPES.size());
                Type.define(id, qualifiedName.getLocalPart(), propertiesOf(BEANS.get(qualifiedName)));
                datatype = new Datatype(id, qualifiedName);
                DATATYPES.put(qualifiedName, datatype);
            }
            return datatype;
        }
    }

    /* The readable bean properties whose Java type has a data type: text, boolean, user reference. */
    private static PropertyDescriptor[] propertiesOf(Class<?> bean) {
        List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
        if (bean != null) {
            BeanInfo info;
            try {
                info = Introspector.getBeanInfo(bean, Object.class);
            } catch (IntrospectionException e) {
                throw new IllegalStateException("Cannot read the properties of " + bean.getName(), e);
            }
            for (java.beans.PropertyDescriptor p : info.getPropertyDescriptors()) {
                Type type = typeOf(p.getPropertyType());
                if (p.getReadMethod() != null && type != null) {
                    properties.add(new PropertyDescriptor(type, p.getName()));
                }
            }
        }
        return properties.toArray(new PropertyDescriptor[properties.size()]);
    }

    private static Type typeOf(Class<?> javaType) {
        if (javaType == String.class) {
            return Type.STRING;
        }
        if (javaType == Boolean.class || javaType == boolean.class) {
            return Type.BOOLEAN;
        }
        if (javaType == UserRef.class) {
            return Type.USER;
        }
        return null;
    }
}
