/* Stand-in for the platform's table of data type ids; core.expr.portable.Type uses the same ids. */
package com.torneno.type;

public final class AppianTypeLong {
    public static final Long NULL = Long.valueOf(0L);
    public static final Long BOOLEAN = Long.valueOf(1L);
    public static final Long STRING = Long.valueOf(3L);
    public static final Long USERNAME = Long.valueOf(4L);
    public static final Long USER = Long.valueOf(5L);
    public static final Long USERID = Long.valueOf(6L);

    private AppianTypeLong() {
    }
}
