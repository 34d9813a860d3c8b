/* Stand-in for the platform's InvalidViewingPolicyException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidViewingPolicyException extends AppianException {
    public InvalidViewingPolicyException() {
    }

    public InvalidViewingPolicyException(String message) {
        super(message);
    }
}
