/* Stand-in for the platform's date helpers: engine timestamps are milliseconds since 1970-01-01 UTC. */
package com.torneno.util;

import java.sql.Timestamp;

public class DateTimeUtils {
    public static Timestamp toJavaTimestamp(Double engineTimestamp) {
        if (engineTimestamp == null) {
            return null;
        }
        return new Timestamp(Math.round(engineTimestamp.doubleValue()));
    }
}
