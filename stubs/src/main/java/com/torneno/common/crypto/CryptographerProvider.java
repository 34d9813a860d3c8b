/* Stand-in for the platform's provider of the Cryptographer in use (e.g. the current user's). */
package com.torneno.common.crypto;

public interface CryptographerProvider {
    Cryptographer get();
}
