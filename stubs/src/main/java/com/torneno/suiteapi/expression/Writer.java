/* Stand-in for the platform's expression Writer: a change an expression asks for, run by execute(). */
package com.torneno.suiteapi.expression;

public interface Writer {
    void execute();
}
