/*
 * Writer that sets a user's avatar photo from a transient file identified by content ID. The
 * listed content and privilege errors are only logged, so execute returns normally and the caller
 * sees no failure. The cover photo writer differs here, because it rethrows.
 */
package com.torneno.ag.user;

import com.torneno.content.ExtendedContentService;
import com.torneno.content.exceptions.InvalidImageFileExtensionException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.expression.Writer;

import org.apache.log4j.Logger;

public final class UserAvatarPhotoWriter implements Writer {
  private final ExtendedContentService extendedContentService;
  private final String username;
  private final Long contentId;

  private static final Logger LOG = Logger.getLogger(UserAvatarPhotoWriter.class.getName());

  public UserAvatarPhotoWriter(ExtendedContentService extendedContentService, String username, Long contentId) {
    this.extendedContentService = extendedContentService;
    this.username = username;
    this.contentId = contentId;
  }

  @Override
  public void execute() {
    try {
      // Exceptions outside the caught list, such as runtime ones, are not caught and pass to the
      // caller.
      extendedContentService.setAvatarPhotoFromTransientFile(this.username, this.contentId);
    } catch (PrivilegeException | InvalidContentException | InvalidVersionException | InvalidImageFileExtensionException | InsufficientNameUniquenessException e) {
      LOG.error("An error occurred when updating the avatar photo for user " + this.username, e);
    }
  }
}
