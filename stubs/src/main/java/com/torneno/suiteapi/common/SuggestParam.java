/* Stand-in for the suite API's SuggestParam: what a suggestion searches and answers. */
package com.torneno.suiteapi.common;

public class SuggestParam {
    private final Long type;
    private final String[] keyFields;
    private final String[] searchFields;
    private final String[] displayFields;

    public SuggestParam(Long type, String[] keyFields, String[] searchFields, String[] displayFields) {
        this.type = type;
        this.keyFields = keyFields;
        this.searchFields = searchFields;
        this.displayFields = displayFields;
    }

    public Long getType() {
        return type;
    }

    public String[] getKeyFields() {
        return keyFields;
    }

    public String[] getSearchFields() {
        return searchFields;
    }

    public String[] getDisplayFields() {
        return displayFields;
    }
}
