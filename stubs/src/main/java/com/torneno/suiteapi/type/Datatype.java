/* Stand-in for the suite API's Datatype: the id a qualified type name is known by. */
package com.torneno.suiteapi.type;

import javax.xml.namespace.QName;

public class Datatype {
    private final Long id;
    private final QName qualifiedName;

    public Datatype(Long id, QName qualifiedName) {
        this.id = id;
        this.qualifiedName = qualifiedName;
    }

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return qualifiedName + " (id " + id + ")";
    }
}
