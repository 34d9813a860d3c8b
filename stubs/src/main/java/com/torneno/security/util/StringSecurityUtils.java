/* Stand-in for the platform's string security helper: HTML escaping. */
package com.torneno.security.util;

public class StringSecurityUtils {
    /** Escapes &amp;, &lt;, &gt;, &quot; and ' for HTML text and attributes; null stays null (AbstractPhotoTag tells an unset attribute by it). */
    public static String encodeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
