/* Stand-in for the suite API's type service: data types by qualified name. */
package com.torneno.suiteapi.type;

import javax.xml.namespace.QName;

public interface TypeService {
    Datatype getTypeByQualifiedName(QName qualifiedName);
}
