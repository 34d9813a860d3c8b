/* Stand-in for the platform's user statistics: only named as a return type here. */
package com.torneno.common.monitoring;

public class UserStats {
}
