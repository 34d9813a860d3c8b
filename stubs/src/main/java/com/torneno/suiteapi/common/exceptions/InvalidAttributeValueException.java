/* Stand-in for the platform's InvalidAttributeValueException: a message key and the index of the bad attribute. */
package com.torneno.suiteapi.common.exceptions;

public class InvalidAttributeValueException extends AppianException {
    private final int attributeIndex;

    public InvalidAttributeValueException(String message, int attributeIndex) {
        super(message);
        this.attributeIndex = attributeIndex;
    }

    public int getAttributeIndex() {
        return attributeIndex;
    }
}
