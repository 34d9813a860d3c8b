/* Stand-in for the platform's reference to a user, by user name. */
package com.torneno.type.refs;

public class UserRef {
    private final String username;

    public UserRef(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return username;
    }
}
