/* Stand-in for the platform's suite constants: only the link root. */
package com.torneno.suite;

public class Constants {
    /** Prefix of the application-relative links (e.g. "doc/12") handed to clients. */
    public static final String LINK_ROOT = "/";
}
