/* Stand-in for the platform's InvalidImageFileExtensionException (unchecked here). */
package com.torneno.content.exceptions;

public class InvalidImageFileExtensionException extends RuntimeException {
    public InvalidImageFileExtensionException() {
    }

    public InvalidImageFileExtensionException(String message) {
        super(message);
    }
}
