/* Stand-in for the platform's news feed factory: hands out one feed per JVM that records and logs the kudos given. */
package com.torneno.tempo.rdbms;

import com.torneno.services.ServiceContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public final class RdbmsFeedSourceFactory {
    private static final RdbmsFeedSource FEED = new RecordingFeedSource();

    private RdbmsFeedSourceFactory() {
    }

    public static RdbmsFeedSource getFeedSource() {
        return FEED;
    }

    /** The kudos given so far, each actor, recipient and comment (for tests). */
    public static List<String[]> getKudos() {
        synchronized (FEED) {
            return new ArrayList<String[]>(((RecordingFeedSource) FEED).kudos);
        }
    }

    private static final class RecordingFeedSource implements RdbmsFeedSource {
        private static final Logger LOG = Logger.getLogger(RdbmsFeedSource.class);
        private final List<String[]> kudos = new ArrayList<String[]>();

        @Override
        public synchronized void giveKudos(String actorUsername, String recipientUsername, String comment,
                                           ServiceContext sc) {
            kudos.add(new String[] {actorUsername, recipientUsername, comment});
            LOG.info("Kudos from '" + actorUsername + "' to '" + recipientUsername + "': " + comment + " (as "
                + (sc == null ? null : sc.getName()) + ")");
        }
    }
}
