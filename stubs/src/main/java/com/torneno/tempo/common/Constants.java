/* Stand-in for the platform's Tempo constants: only the URL template and cover photo sizes this module uses. */
package com.torneno.tempo.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Constants {
    private Constants() {
    }

    /** Path templates; "{0}" is replaced by the (URL-encoded) value. */
    public enum TempoUrls {
        /** The name part of a user's avatar link, after the ImageHelper prefix: "/avatar/&lt;username&gt;". */
        USER_AVATAR("/avatar/{0}");

        private final String template;

        TempoUrls(String template) {
            this.template = template;
        }

        public String expand(String value) {
            try {
                return template.replace("{0}", URLEncoder.encode(value, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The boxes cover photo thumbnails are made to fit. */
    public enum CoverPhotoSize {
        PROFILE(1200, 300),
        CARD(400, 100);

        private final Integer maxWidth;
        private final Integer maxHeight;

        CoverPhotoSize(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        public Integer getMaxWidth() {
            return maxWidth;
        }

        public Integer getMaxHeight() {
            return maxHeight;
        }
    }
}
