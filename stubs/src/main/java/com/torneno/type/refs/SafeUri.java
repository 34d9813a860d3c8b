/* Stand-in for the platform's SafeUri: a URI that is safe to put in a link (relative, or http/https). */
package com.torneno.type.refs;

public class SafeUri {
    private final String uri;

    public SafeUri(String uri) {
        if (uri == null || uri.trim().isEmpty()) {
            throw new IllegalArgumentException("No URI");
        }
        int colon = uri.indexOf(':');
        int slash = uri.indexOf('/');
        boolean hasScheme = colon >= 0 && (slash < 0 || colon < slash);
        if (hasScheme) {
            String scheme = uri.substring(0, colon).trim().toLowerCase();
            if (!scheme.equals("http") && !scheme.equals("https")) {
                throw new IllegalArgumentException("Not a safe URI: " + uri);
            }
        }
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
