/* Stand-in for the expression engine's script error (unchecked here). */
package com.torneno.core.expr.exceptions;

public class AppianScriptException extends RuntimeException {
    public AppianScriptException() {
    }

    public AppianScriptException(String message) {
        super(message);
    }
}
