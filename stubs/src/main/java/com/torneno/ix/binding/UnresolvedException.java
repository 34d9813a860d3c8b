/* Stand-in for the import/export layer's error when an object cannot be resolved (unchecked here). */
package com.torneno.ix.binding;

public class UnresolvedException extends RuntimeException {
    public UnresolvedException() {
    }

    public UnresolvedException(String message) {
        super(message);
    }
}
