/*
 * Single-user view over the photo lookups: the constructor wraps the username in a one-element
 * UserPhotos, and the id, link and removal methods delegate to it and read slot 0 of the returned
 * arrays. generateThumbnails builds one JPEG per ThumbnailSize from the user's original image. It
 * writes each into a new document, or into a new version of the existing thumbnail document in the
 * thumbnail system folder, then saves all file sizes in one batch update. The cover photo id comes
 * straight from the extended content service rather than from the wrapped lookups.
 */
package com.torneno.ag.util;

import com.torneno.ag.util.UserPhotos.ThumbnailSize;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.content.ExtendedContentService;
import com.torneno.content.util.ContentUtils;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.ContentExpiredException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.NotLockOwnerException;
import com.torneno.suiteapi.content.exceptions.PendingApprovalException;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.tempo.util.ImageHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UserPhoto
{
    private static Logger LOG = Logger.getLogger(UserPhoto.class);

    private final UserPhotos photos;
    private final String username;
    private final ExtendedContentService ecs;
    /**
     * Id of the thumbnail system folder. It is looked up by UUID on the first generateThumbnails
     * call and then reused by every instance, since the field is static.
     */
    private static Long THUMB_FOLDER_ID = null;

    public UserPhoto(final String username, LegacyServiceProvider legacyServiceProvider, ImageHelper imageHelper, UserPhotoFactory userPhotoFactory)
    {
        this.username = username;
        ecs = legacyServiceProvider.getExtendedContentService();
        photos = new UserPhotos(new String[] { username }, legacyServiceProvider, imageHelper, userPhotoFactory);
    }

    public Long getAvatarImageId()
    {
        // Slot 0 holds this user's avatar document id, or null when the user has no photo.
        return photos.getAvatarImageIds()[0];
    }

    public Long getCoverPhotoId()
    {
        return ecs.getCoverPhotoId(username);
    }

    /**
     * The delegated call generates missing thumbnails on demand, so reading an id here may create
     * documents.
     */
    public Long getThumbnailId(ThumbnailSize size)
    {
        return photos.getThumbnailIds(size)[0];
    }

    public void removeUserImageAndThumbnails() throws AppianException
    {
        photos.removeUserImageAndThumbnails();
    }

    public void removeUserImageAndThumbnailsFromCache() throws AppianException
    {
        photos.removeUserImageAndThumbnailsFromCache();
    }

    public void removeUserThumbnailsOnly() throws AppianException
    {
        photos.removeUserThumbnailsOnly();
    }

    /**
     * With newThumbnails false, each size gets a new version of its existing thumbnail document
     * when one is found; with true, a new document is always created. The work runs under the
     * administrator service context, not the caller's.
     */
    public void generateThumbnails(Long originalImageId, boolean newThumbnails) throws InvalidContentException, InvalidVersionException, PrivilegeException,
        IOException, StorageLimitException, InsufficientNameUniquenessException, DuplicateUuidException, HasChildrenException, NotLockOwnerException,
        PendingApprovalException, ContentExpiredException, InvalidUserException, IllegalRecursionException
    {
        boolean debug = LOG.isDebugEnabled();
        if (debug)
        {
            LOG.debug("Generating thumbnails for user '" + username + "'..."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
        ContentService cs = ServiceLocator.getContentService(sc);

        if (THUMB_FOLDER_ID == null)
        {
            THUMB_FOLDER_ID = cs.getIdByUuid("SYSTEM_FOLDER_USER_THUMBNAILS");
        }

        // Downloads the current version of the original image; its internal filename is the first
        // source path for scaling.
        Document doc = cs.download(originalImageId, Content.VERSION_CURRENT, true)[0];
        String lastImagePath = doc.getInternalFilename();
        ImageUtilities.getBufferedImage(lastImagePath);

        String usernameNoPeriods = Utilities.getDocumentNameForUser(username);

        List<Document> thumbnails = new ArrayList<Document>(ThumbnailSize.values().length);

        // Sizes run in enum declaration order, and lastImagePath moves to each thumbnail just
        // written. Every size after the first is therefore scaled from the previous thumbnail, not
        // from the original, so reordering the enum changes the sources.
        for (ThumbnailSize size : ThumbnailSize.values())
        {
            Long existingId = null;
            if (!newThumbnails)
            {
                // Passes false so that a missing thumbnail is not generated by the lookup itself,
                // which would re-enter thumbnail generation.
                existingId = photos.getThumbnailIds(size, false)[0];
            }

            Document thumbnail;
            if (existingId != null)
            {
                // the thumbnail is there, so we can create a new document version
                thumbnail = ContentUtils.createDocumentVersion(existingId, Content.UNIQUE_FOR_PARENT, cs);
            }
            else
            {
                // the thumbnail is missing, so we need to create a new document
                thumbnail = ContentUtils.createDocument(THUMB_FOLDER_ID, getThumbnailNameForUserAndSize(usernameNoPeriods, size), "jpg",
                    Content.UNIQUE_FOR_PARENT, cs);
            }
            String filenamePath = thumbnail.getInternalFilename();
            // Scales the current source to this size's width and writes the JPEG into the
            // thumbnail document's internal file.
            ImageUtilities.saveJpgImageAs(lastImagePath, filenamePath, size.getWidth());

            File thumbnailFile = new File(filenamePath);
            // File.length returns a long and reports 0 for a missing file, so a zero or negative
            // result here is treated as a failed write.
            int fileSize = (int) thumbnailFile.length();

            // On a failed write, this version and every version created earlier in the same call
            // are deactivated before the IOException is thrown, so a failed run does not leave
            // only some sizes replaced.
            if (fileSize <= 0)
            {
                cs.deactivateVersion(thumbnail.getId(), thumbnail.getVersionId(), false); // deactivate this one.
                for (Document otherThumb : thumbnails)
                {
                    cs.deactivateVersion(otherThumb.getId(), otherThumb.getVersionId(), false); // deactivate the previous ones.
                }
                throw new IOException("Image thumbnail could not be written to '" + filenamePath + "'."); //$NON-NLS-1$ //$NON-NLS-2$
            }

            thumbnail.setSize(fileSize);
            thumbnails.add(thumbnail);

            lastImagePath = filenamePath;
        }

        // File sizes set above are persisted only here, in one batch, after every thumbnail file
        // has been written successfully.
        cs.updateFields(thumbnails.toArray(new Document[thumbnails.size()]), new Integer[] {Content.COLUMN_SIZE}, Content.UNIQUE_NONE);

        if (debug)
        {
            LOG.debug("Thumbnail Generation successful for user '" + username + "'"); //$NON-NLS-1$
        }
    }

    /**
     * @param publicSchemeLinkRoot This is the root url of the suitelinks.
     * @return The link to the user's avatar image.
     */
    public String getAvatarLink(String publicSchemeLinkRoot)
    {
        return photos.getAvatarLink(publicSchemeLinkRoot)[0];
    }

    /**
     * Builds the thumbnail document name as name, underscore, width; for "jdoe" and Normal it
     * gives "jdoe_60". The builder capacity is only an initial size hint.
     */
    private static String getThumbnailNameForUserAndSize(String username, ThumbnailSize size)
    {
        StringBuilder sb = new StringBuilder(username.length() + 5);
        sb.append(username);
        sb.append('_');
        sb.append(size.getWidth());
        return sb.toString();
    }
}
