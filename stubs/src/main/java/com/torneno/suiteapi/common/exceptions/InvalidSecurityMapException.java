/* Stand-in for the platform's InvalidSecurityMapException (unchecked here). */
package com.torneno.suiteapi.common.exceptions;

public class InvalidSecurityMapException extends AppianException {
    public InvalidSecurityMapException() {
    }

    public InvalidSecurityMapException(String message) {
        super(message);
    }
}
