/* Stand-in for the platform's user cryptographer provider: an AES cryptographer keyed by the current user's scs key. */
package com.torneno.common.crypto;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.security.auth.AppianUserDetails;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class CryptographerProviderStandIn implements CryptographerProvider {
    private static final Logger LOG = Logger.getLogger(CryptographerProviderStandIn.class);

    public CryptographerProviderStandIn() {
    }

    /* The cryptographer of the current user's scs key, as it is now (a later key change does not alter it). */
    @Override
    public Cryptographer get() {
        AppianUserDetails user = SpringSecurityContextHelper.getCurrentSecurityContext();
        String scsKey = user.getScsKey();
        if (scsKey == null) {
            throw new IllegalStateException("The user " + user.getName() + " has no scs key");
        }
        LOG.info("Cryptographer handed out for the scs key of " + user.getName());
        return new AesCryptographer(scsKey, user.getName());
    }

    /* AES-GCM with a 128-bit key taken from SHA-256 of the key text; output is Base64(iv + cipher text). */
    private static final class AesCryptographer implements Cryptographer {
        private static final int IV_LENGTH = 12;
        private static final int TAG_BITS = 128;
        private static final SecureRandom RANDOM = new SecureRandom();
        private final SecretKeySpec key;
        private final String owner;

        AesCryptographer(String keyText, String owner) {
            this.owner = owner;
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
                this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("Cannot make the key", e);
            }
        }

        @Override
        public String encrypt(String plainText) {
            try {
                byte[] iv = new byte[IV_LENGTH];
                RANDOM.nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
                byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
                return Base64.getEncoder().encodeToString(
                    ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("Cannot encrypt", e);
            }
        }

        @Override
        public String decrypt(String cipherText) {
            try {
                byte[] all = Base64.getDecoder().decode(cipherText);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, all, 0, IV_LENGTH));
                byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
                return new String(plain, StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new IllegalStateException("Cannot decrypt: wrong key or damaged text", e);
            }
        }

        @Override
        public String toString() {
            return "AES cryptographer of the scs key of " + owner;
        }
    }
}
