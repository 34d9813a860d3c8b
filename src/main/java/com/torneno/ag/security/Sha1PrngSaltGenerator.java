package com.torneno.ag.security;

import com.google.common.base.Charsets;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

/**
 * This class is used to generate random Base64-encoded salts.
 */
public class Sha1PrngSaltGenerator {

	private static final String SALT_ALGORITHM = "SHA1PRNG";

	private static final byte ZERO_BYTE = 0;

	public String generateNewSalt() {
		SecureRandom random;
	    try {
			random = SecureRandom.getInstance(SALT_ALGORITHM);
		} catch (NoSuchAlgorithmException e1) {
			throw new IllegalStateException(SALT_ALGORITHM, e1);
		}
		
		// The array starts as all zeros, so the loop below always runs at least once. Eight bytes
		// encode to 12 Base64 characters, the last being '=' padding.
		byte[] salt = new byte[8];
		// Make sure that the salt has no zero bytes.
		// If it does, re-generate it.
		while (doesArrayContainZeroByte(salt)) {
			random.nextBytes(salt);
		}

		return new String(Base64.encodeBase64(salt), Charsets.UTF_8);
	}	
	
	private static boolean doesArrayContainZeroByte(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			if (ZERO_BYTE == bytes[i]) {
				return true;
			}
		}
		
		return false;
	}
}
