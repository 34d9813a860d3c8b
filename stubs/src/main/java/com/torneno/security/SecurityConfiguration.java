/* Stand-in for the platform's security settings (security.properties): the password mail templates. */
package com.torneno.security;

import com.torneno.common.config.AbstractConfiguration;

public class SecurityConfiguration extends AbstractConfiguration {
    public SecurityConfiguration() {
        super("security", true);
    }

    /** Template of the mail sent with the generated password of a new user. */
    public String getCreateUserPasswordJSP() {
        return getString("createUserPasswordJSP", "createuserpassword.jsp");
    }

    /** Template of the mail sent with a password reset by an administrator. */
    public String getResetPasswordJSP() {
        return getString("resetPasswordJSP", "resetpassword.jsp");
    }
}
