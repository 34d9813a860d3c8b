/* Stand-in for the import/export layer's object types. */
package com.torneno.ix;

public enum Type {
    GROUP
}
