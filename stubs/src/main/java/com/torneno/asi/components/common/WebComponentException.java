/* Stand-in for the platform's web component failure (unchecked). */
package com.torneno.asi.components.common;

public class WebComponentException extends RuntimeException {
    public WebComponentException(String message) {
        super(message);
    }
}
