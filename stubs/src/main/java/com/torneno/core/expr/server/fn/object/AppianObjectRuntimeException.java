/* Stand-in for the expression engine's error about platform objects (unchecked). */
package com.torneno.core.expr.server.fn.object;

public class AppianObjectRuntimeException extends RuntimeException {
    public AppianObjectRuntimeException() {
    }

    public AppianObjectRuntimeException(String message) {
        super(message);
    }
}
