/*
 * Resolves the system-wide password salt once, at construction, and hands the same value out
 * through get(). The constructor reads the stored salt from the profile service. If none is
 * stored, it generates one, stores it and keeps whatever the store call returns. A failure in
 * either the read or the store becomes a runtime exception with SALT_RETRIEVAL_ERROR, so
 * construction fails instead of completing.
 */
package com.torneno.ag.security;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class SystemSaltProvider {

	private final String systemSalt;
	private static final String errorMessage = "Unable to retrieve password salt from the personalization engine. " +
												"No users who use Appian for authentication will be able to authenticate until this is fixed. " +
												"Check that the personalization engine is up and running.";
	
	public SystemSaltProvider(ExtendedUserProfileService eups, Sha1PrngSaltGenerator saltGenerator) {
		
		String currentSystemSalt;

		try {
			currentSystemSalt = eups.getSystemPasswordSalt();
		} catch (Exception e) {
			throw new AppianRuntimeException(e, ErrorCode.SALT_RETRIEVAL_ERROR, errorMessage);
		}
		
		// Null and empty both count as no salt stored yet, and either triggers generation.
		if (currentSystemSalt == null || currentSystemSalt.length() == 0) {
			try {
				// The field takes the value the service returns from the store call.
				systemSalt = eups.setSystemPasswordSalt(saltGenerator.generateNewSalt());
			} catch (Exception e) {
				throw new AppianRuntimeException(e, ErrorCode.SALT_RETRIEVAL_ERROR, errorMessage);
			}
		}
		else {
			systemSalt = currentSystemSalt;
		}		
	}

	public String get() {
		return systemSalt;
	}
}
