/* Stand-in for the platform's details of a signed-in user: the name and the key protecting the user's secured values. */
package com.torneno.suiteapi.security.auth;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class AppianUserDetails {
    private final String name;
    private volatile String scsKey;

    public AppianUserDetails(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /* The hex SHA-256 of the chars last given to hashAndSetScsKey, or null. */
    public String getScsKey() {
        return scsKey;
    }

    public void hashAndSetScsKey(char[] secret) {
        ByteBuffer encoded = StandardCharsets.UTF_8.encode(CharBuffer.wrap(secret));
        byte[] bytes = Arrays.copyOfRange(encoded.array(), encoded.position(), encoded.limit());
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            scsKey = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        } finally {
            Arrays.fill(bytes, (byte) 0);
            Arrays.fill(encoded.array(), (byte) 0);
        }
    }

    @Override
    public String toString() {
        return "AppianUserDetails{" + name + "}";
    }
}
