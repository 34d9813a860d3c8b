/* Stand-in for the platform's enumeration builder: the items of a choice list. */
package com.torneno.asi.enumerations;

import com.torneno.asi.taglib.InputItem;
import com.torneno.services.ServiceContext;

public interface EnumerationBuilder {
    InputItem[] getItems(ServiceContext sc);
}
