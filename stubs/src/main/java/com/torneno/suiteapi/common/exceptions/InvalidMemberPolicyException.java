/* Stand-in for the platform's InvalidMemberPolicyException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidMemberPolicyException extends AppianException {
    public InvalidMemberPolicyException() {
    }

    public InvalidMemberPolicyException(String message) {
        super(message);
    }
}
