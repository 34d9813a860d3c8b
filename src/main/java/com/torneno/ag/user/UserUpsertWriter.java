/*
 * Creates or updates one user profile from a dictionary of typed values keyed by field name.
 * execute looks the username up: if the profile service returns the user, its fields are
 * overwritten and saved; if it throws InvalidUserException, a new profile is built from the same
 * fields, given a hashed temporary password and created. When no password is supplied, one is
 * generated from the admin security configuration and emailed to the user. Each successful path
 * records usage metrics, and errors are caught and logged rather than thrown.
 */
package com.torneno.ag.user;

import com.torneno.ag.security.PasswordConfig;
import com.torneno.ag.security.PasswordHasher;
import com.torneno.ag.security.RandomPasswordGenerator;
import com.torneno.ag.security.SaltCreator;
import com.torneno.ag.util.PasswordManager;
import com.torneno.ag.util.Utilities;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.core.expr.exceptions.AppianScriptException;
import com.torneno.security.SecurityConfiguration;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.InvalidSupervisorException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;

import java.net.URISyntaxException;
import java.util.Map;

import javax.mail.internet.AddressException;

import org.apache.log4j.Logger;

public class UserUpsertWriter implements Writer
{
	private static final Logger LOG = Logger.getLogger(UserUpsertWriter.class);
	private UserProfileService userProfileService;
	private ServiceContext serviceContext;
	private SaltCreator saltCreator;
	/**
	 * Read only through the two lookup helpers, which build a STRING-typed key for each field
	 * name.
	 */
	private Map<TypedValue, TypedValue> newOrSelectedUser;

	/**
	 * Accepted values of the userType entry; any other value, including a missing one, makes
	 * setUserFields throw before anything is saved.
	 */
	static final String ADMIN_KEY = "Administrator";
	static final String BASIC_KEY = "User";

	public UserUpsertWriter(UserProfileService ups, ServiceContext sc, SaltCreator saltCreator, Map<TypedValue, TypedValue> newUser) 
	{
		this.userProfileService = ups;
		this.serviceContext = sc;
		this.saltCreator = saltCreator;
		newOrSelectedUser = newUser;
	}

	/**
	 * Returns null when the key is absent; otherwise the value is cast to String and trimmed, so a
	 * present entry holding null or a non-string throws.
	 */
	String getStringFromDictionary(Map<TypedValue, TypedValue> dictionary, String key)
	{
		TypedValue tv = dictionary.get( new TypedValue(AppianTypeLong.STRING, key));
		if (tv == null) {
			return null;
		}
		return ((String)tv.getValue()).trim();
	}

	/**
	 * Returns null when the key is absent, else the value cast to Long; a value of another type
	 * throws ClassCastException.
	 */
	Long getLongFromDictionary(Map<TypedValue, TypedValue> dictionary, String key) 
	{
		TypedValue tv = dictionary.get( new TypedValue(AppianTypeLong.STRING, key));
		if (tv == null) {
			return null;
		}
		return (Long)tv.getValue();
	}
	
	/**
	 * Copies every profile field from the dictionary onto the given profile and returns the same
	 * instance; an absent entry sets its field to null, so an update clears any field not
	 * supplied.
	 */
	private UserProfile setUserFields(UserProfile userToUpdate) 
	{
		userToUpdate.setFirstName(getStringFromDictionary(newOrSelectedUser, "firstName"));
		userToUpdate.setDisplayName(getStringFromDictionary(newOrSelectedUser, "nickname"));
		userToUpdate.setLastName(getStringFromDictionary(newOrSelectedUser, "lastName"));
		userToUpdate.setEmail(getStringFromDictionary(newOrSelectedUser, "email"));
		userToUpdate.setSupervisorName(getStringFromDictionary(newOrSelectedUser, "supervisor"));
		// Clears the title id, leaving titleName as the only title value set.
		userToUpdate.setTitleId(null);
    userToUpdate.setTitleName(getStringFromDictionary(newOrSelectedUser, "titleName"));
		// For example "Administrator" maps to the system admin type, while "admin" or null throws
		// AppianScriptException, which execute catches and logs without saving.
		String userType = getStringFromDictionary(newOrSelectedUser, "userType");
		if (ADMIN_KEY.equals(userType)) {
			userToUpdate.setUserTypeId(UserProfile.USER_TYPE_SYS_ADMIN);
		} else if (BASIC_KEY.equals(userType)) {
			userToUpdate.setUserTypeId(UserProfile.USER_TYPE_BASIC);
		} else {
			throw new AppianScriptException( "Invalid user type key " + userType + ", valid values are " + ADMIN_KEY + ", " + BASIC_KEY);
		}
		
		userToUpdate.setPhoneOffice(getStringFromDictionary(newOrSelectedUser, "phoneOffice"));
		userToUpdate.setPhoneMobile(getStringFromDictionary(newOrSelectedUser, "phoneMobile"));
		userToUpdate.setPhoneHome(getStringFromDictionary(newOrSelectedUser,"phoneHome"));
		userToUpdate.setAddress1(getStringFromDictionary(newOrSelectedUser,"address1"));
		userToUpdate.setAddress2(getStringFromDictionary(newOrSelectedUser,"address2"));
		userToUpdate.setAddress3(getStringFromDictionary(newOrSelectedUser,"address3"));
		userToUpdate.setCity(getStringFromDictionary(newOrSelectedUser,"city"));
		userToUpdate.setState(getStringFromDictionary(newOrSelectedUser,"state"));
		userToUpdate.setZipCode(getStringFromDictionary(newOrSelectedUser,"zipCode"));
		userToUpdate.setCountry(getStringFromDictionary(newOrSelectedUser,"country"));
	    userToUpdate.setCustomField1(getStringFromDictionary(newOrSelectedUser,"customField1"));
	    userToUpdate.setCustomField2(getStringFromDictionary(newOrSelectedUser,"customField2"));
	    userToUpdate.setCustomField3(getStringFromDictionary(newOrSelectedUser,"customField3"));
	    userToUpdate.setCustomField4(getStringFromDictionary(newOrSelectedUser,"customField4"));
	    userToUpdate.setCustomField5(getStringFromDictionary(newOrSelectedUser,"customField5"));
	    userToUpdate.setCustomField6(getStringFromDictionary(newOrSelectedUser,"customField6"));
	    userToUpdate.setCustomField7(getStringFromDictionary(newOrSelectedUser,"customField7"));
	    userToUpdate.setCustomField8(getStringFromDictionary(newOrSelectedUser,"customField8"));
	    userToUpdate.setCustomField9(getStringFromDictionary(newOrSelectedUser,"customField9"));
	    userToUpdate.setCustomField10(getStringFromDictionary(newOrSelectedUser,"customField10"));
	    return userToUpdate;
	}
	
	@Override
	public void execute() 
	{
		
		try {
			String username = getStringFromDictionary(newOrSelectedUser, "username");
			
			try {
				// getUser throwing InvalidUserException is what selects the create path below.
				UserProfile user = userProfileService.getUser(username);
				UserProfile updatedUser = setUserFields(user);
		        userProfileService.updateUser(updatedUser);

	      ProductMetricsAggregatedDataCollector.recordData("adminConsole.userManagement.update");

			} catch (InvalidUserException iue) {    // The selected user wasn't found, creating a new user
				UserProfile user = new UserProfile();
				user.setUsername(username);
				user = setUserFields(user);
	
				// The value is trimmed, so a password of only spaces becomes empty and a random
				// one is generated instead.
				String password = getStringFromDictionary(newOrSelectedUser, "password");
				
				boolean passwordWasGenerated = false;
				
				if (password == null || password.isEmpty()) {
					// generate random password
					AdminSecurityConfiguration asc = ConfigurationFactory
	                .getConfiguration(AdminSecurityConfiguration.class);
					RandomPasswordGenerator generator = new RandomPasswordGenerator(asc);
					password = new String(generator.generatePassword());
					
					passwordWasGenerated = true;
				}
				
				PasswordConfig config = ApplicationContextHolder
	            .getBean(PasswordConfig.class);
				// Hashes with the configured current hasher and a fresh salt from saltCreator;
				// only the hash is stored on the profile.
				PasswordHasher hasher = config.createCurrentPasswordHasher();
		  		byte[] hashedPassword = hasher.hash(password.toCharArray(), saltCreator.getSaltForNewUser());
		  		user.setUserPassword(hashedPassword);
	
				// Marked temporary whether the password was supplied or generated.
				user.setTemporaryPassword(true);
				userProfileService.createUser(user);
				// Notifications run only after createUser returns, so a failed creation sends
				// none.
				Utilities.userCreationNotifications(username, serviceContext);
	
				// Only a generated password is emailed; a supplied one is never sent, and each
				// case records its own metric before the shared create metric.
				if (passwordWasGenerated)
				{
					sendEmailWithTempPassword(username, password.toCharArray(), serviceContext);
					ProductMetricsAggregatedDataCollector.recordData("adminConsole.userManagement.create.generatedPassword");
				}
				else
				{
					ProductMetricsAggregatedDataCollector.recordData("adminConsole.userManagement.create.providedPassword");
				}
				
				ProductMetricsAggregatedDataCollector.recordData("adminConsole.userManagement.create");
			}
		} catch (InvalidSupervisorException | PrivilegeException e) {   // Anticipated possible Exceptions
			LOG.error("Unexpected exception updating user: " + e);
		} catch (Throwable t) {  // We need to catch any RuntimeException that might be triggered here
			LOG.error("Unexpected exception updating user: " + t, t);
		}
	}

	/**
	 * Emails the plain password using the template path named in the security configuration;
	 * address and URI errors are logged here, while other exceptions propagate to execute's catch.
	 */
	private void sendEmailWithTempPassword(String username, char[] password, ServiceContext sc) 
	{
	    SecurityConfiguration pc = ConfigurationFactory.getConfiguration(SecurityConfiguration.class);
	    String createUserPwdJsp = pc.getCreateUserPasswordJSP();
	    try {
	      PasswordManager.sendEmail(username, password, createUserPwdJsp, sc);
	    } catch (AddressException e) {
	      // Records the acting administrator from the service context alongside the affected user.
	      String adminUsername = sc.getIdentity().getIdentity();
	      LOG.error("An error occurred while parsing the email address of the user [" + username +"] whose password is being generated by the administrator ["+adminUsername+"].",e);
	    } catch (URISyntaxException e) {
	      LOG.error("An unexpected error occurred while sending temporary password email for the user - " + username, e);
	    }
	}
}
