/*
 * Writer that sets a user's cover photo from a transient file and then builds and caches two
 * thumbnails of it. Errors in setting the photo are logged and rethrown as IllegalStateException.
 * The thumbnail work runs afterwards against the newly stored cover photo, and any exception there
 * is only logged. The cover photo therefore stays set even when its thumbnails are missing.
 */
package com.torneno.ag.user;

import com.torneno.content.DocumentFile;
import com.torneno.content.ExtendedContentService;
import com.torneno.content.FileDownloadService;
import com.torneno.content.ThumbnailCache;
import com.torneno.content.exceptions.InvalidImageFileExtensionException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.expression.Writer;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.plugin.thumbnails.Thumbnail;

import org.apache.log4j.Logger;

public final class UserCoverPhotoWriter implements Writer {
  private final ExtendedContentService extendedContentService;
  private final FileDownloadService fileDownloadService;
  private final ThumbnailCache thumbnailCache;
  private final String username;
  private final Long contentId;

  private static final Logger LOG = Logger.getLogger(UserCoverPhotoWriter.class.getName());

  public UserCoverPhotoWriter(ExtendedContentService extendedContentService, FileDownloadService fileDownloadService, ThumbnailCache thumbnailCache, String username, Long contentId) {
    this.extendedContentService = extendedContentService;
    this.fileDownloadService = fileDownloadService;
    this.thumbnailCache = thumbnailCache;
    this.username = username;
    this.contentId = contentId;
  }

  @Override
  public void execute() {
    try {
      extendedContentService.setCoverPhotoFromTransientFile(this.username, this.contentId);
    } catch (PrivilegeException | InvalidContentException | InvalidVersionException | InvalidImageFileExtensionException | InsufficientNameUniquenessException e) {
      LOG.error("An error occurred when updating the cover photo for user " + this.username, e);
      throw new IllegalStateException("An error occurred when updating the cover photo for user " + this.username, e);
    }
    try {
      // The thumbnails are made from the stored cover photo found by this lookup, not from the
      // transient contentId. A null ID fails unboxing in Long.toString and lands in the catch
      // below.
      Long coverPhotoId = extendedContentService.getCoverPhotoId(this.username);
      DocumentFile full = fileDownloadService.getContentFile(Long.toString(coverPhotoId), ContentConstants.VERSION_CURRENT);
      // One thumbnail is made per size, PROFILE first and then CARD. If the first one throws, the
      // second is skipped.
      createAndCacheThumbnail(full, Constants.CoverPhotoSize.PROFILE);
      createAndCacheThumbnail(full, Constants.CoverPhotoSize.CARD);
    } catch (Exception e) {
      LOG.error("An error occurred while generating cover photo thumbnails", e);
    }
  }

  /**
   * Streams a thumbnail no larger than the size's maximum width and height, then puts it in the
   * cache with those same bounds.
   */
  private void createAndCacheThumbnail(DocumentFile full, Constants.CoverPhotoSize size){
    Integer maxWidth = size.getMaxWidth();
    Integer maxHeight = size.getMaxHeight();
    Thumbnail thumbnail = fileDownloadService.streamThumbnail(full, maxWidth, maxHeight);
    thumbnailCache.putThumbnailInCache(thumbnail, maxWidth, maxHeight);
  }

}
