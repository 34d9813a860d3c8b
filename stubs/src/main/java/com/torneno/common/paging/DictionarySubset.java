/* Stand-in for the platform's page of dictionaries (platform objects with their requested properties). */
package com.torneno.common.paging;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;

public class DictionarySubset {
    private final Value<Dictionary>[] value;

    public DictionarySubset(Value<Dictionary>[] value) {
        this.value = value;
    }

    public Value<Dictionary>[] getValue() {
        return value;
    }
}
