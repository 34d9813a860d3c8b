/* Stand-in for the platform's choice list item: a label and a value. */
package com.torneno.asi.taglib;

import java.util.Comparator;

public class InputItem {
    /** Orders items by label, ignoring case (items without a label first). */
    public static final Comparator<InputItem> LABEL_ALPHABETICAL_ORDER = new Comparator<InputItem>() {
        @Override
        public int compare(InputItem a, InputItem b) {
            if (a.label == null || b.label == null) {
                return a.label == null ? (b.label == null ? 0 : -1) : 1;
            }
            int c = a.label.compareToIgnoreCase(b.label);
            return c != 0 ? c : a.label.compareTo(b.label);
        }
    };

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
