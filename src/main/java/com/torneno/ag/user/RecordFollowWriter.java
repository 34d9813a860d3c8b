/*
 * Writer that, when executed, calls the following service to follow or unfollow one record
 * reference, as the flag given at construction chooses.
 */
package com.torneno.ag.user;

import com.torneno.security.user.service.FollowingService;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.RecordReferenceRefImpl;

public class RecordFollowWriter implements Writer {
  private final FollowingService followService;
  private final boolean follow;
  private final RecordReferenceRef rrRef;

  public RecordFollowWriter(FollowingService followService, boolean follow, TypedValue recordRef) {
    this.followService = followService;
    this.follow = follow;
    // The reference is built from the string form of the typed value, so a null value fails here
    // at construction instead of in execute.
    this.rrRef = new RecordReferenceRefImpl(recordRef.getValue().toString(), null);
  }

  @Override
  public void execute() {
    if (follow) {
      followService.follow(rrRef);
    } else {
      followService.unfollow(rrRef);
    }
  }
}
