/* Stand-in for the platform's GroupTypeUsedByRulesException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class GroupTypeUsedByRulesException extends AppianException {
    public GroupTypeUsedByRulesException() {
    }

    public GroupTypeUsedByRulesException(String message) {
        super(message);
    }
}
