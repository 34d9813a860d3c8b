/* Stand-in for the platform's Cryptographer: encrypts and decrypts text with one key. */
package com.torneno.common.crypto;

public interface Cryptographer {
    String encrypt(String plainText);

    String decrypt(String cipherText);
}
