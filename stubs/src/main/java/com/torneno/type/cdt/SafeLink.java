/* Stand-in for the platform's SafeLink data type: a link to a SafeUri, given as a TypedValue of its data type. */
package com.torneno.type.cdt;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.refs.SafeUri;

import javax.xml.namespace.QName;

public class SafeLink {
    private static final QName QNAME = new QName("urn:torneno:types:links", "SafeLink");

    private final TypeService typeService;
    private SafeUri uri;

    public SafeLink(TypeService typeService) {
        this.typeService = typeService;
    }

    public void setUri(SafeUri uri) {
        this.uri = uri;
    }

    /* The link as a dictionary with its "uri" text, typed with the SafeLink data type. */
    public TypedValue toTypedValue() {
        Value uriValue = Type.STRING.valueOf(uri == null ? null : uri.toString());
        Dictionary link = new Dictionary(new String[] { "uri" }, new Value[] { uriValue });
        return new TypedValue(typeService.getTypeByQualifiedName(QNAME).getId(), link);
    }
}
