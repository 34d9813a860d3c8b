/* Stand-in for the platform's product metrics: adds up each metric in memory and logs it at INFO. */
package com.torneno.common.monitoring;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProductMetricsAggregatedDataCollector {
    private static final Logger LOG = Logger.getLogger(ProductMetricsAggregatedDataCollector.class);
    private static final Map<String, Long> TOTALS = new HashMap<String, Long>();

    public static void recordData(String key) {
        recordData(key, 1);
    }

    public static void recordData(String key, int count) {
        long total;
        synchronized (TOTALS) {
            Long previous = TOTALS.get(key);
            total = (previous == null ? 0L : previous.longValue()) + count;
            TOTALS.put(key, total);
        }
        LOG.info("Metric " + key + " +" + count + " (total " + total + ")");
    }

    /** The total recorded for {@code key} so far (for tests). */
    public static long getTotal(String key) {
        synchronized (TOTALS) {
            Long total = TOTALS.get(key);
            return total == null ? 0L : total.longValue();
        }
    }
}
