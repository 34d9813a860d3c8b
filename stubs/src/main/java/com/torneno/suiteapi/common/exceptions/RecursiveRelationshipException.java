/* Stand-in for the platform's RecursiveRelationshipException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class RecursiveRelationshipException extends AppianException {
    public RecursiveRelationshipException() {
    }

    public RecursiveRelationshipException(String message) {
        super(message);
    }
}
