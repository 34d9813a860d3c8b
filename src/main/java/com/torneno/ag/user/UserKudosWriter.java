/*
 * Writer that records a kudos with a comment from one user to another through the feed source,
 * under the given service context. A privilege failure is logged without a stack trace and
 * swallowed.
 */
package com.torneno.ag.user;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.tempo.rdbms.RdbmsFeedSource;
import com.torneno.tempo.rdbms.RdbmsFeedSourceFactory;

import org.apache.log4j.Logger;

public class UserKudosWriter implements Writer {
  private static final Logger LOG = Logger.getLogger(UserKudosWriter.class.getName());
  /**
   * The feed source is fetched from the factory as each writer is constructed, before the
   * constructor body runs.
   */
  private RdbmsFeedSource source = RdbmsFeedSourceFactory.getFeedSource();
  private String actorUsername, recipientUsername, comment;
  private ServiceContext sc;

  public UserKudosWriter(String actorUsername, String recipientUsername, String comment, ServiceContext sc) {
    this.actorUsername = actorUsername;
    this.recipientUsername = recipientUsername;
    this.comment = comment;
    this.sc = sc;
  }

  public void execute() {
    try {
      source.giveKudos(actorUsername, recipientUsername, comment, sc);
    } catch (InsufficientPrivilegesException e) {
      LOG.error("An unexpected error occurred when " + actorUsername + " attempted to give " + recipientUsername + " a kudos. " + e);
    }
  }
}
