/* Stand-in for the platform's StackTrace: a throwable made only to log where it was created. */
package com.appian.core.base;

public class StackTrace extends RuntimeException {
    public StackTrace() {
        super("Stack trace (not an error)");
    }
}
