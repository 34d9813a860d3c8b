/* Stand-in implementation of the platform's extended content service, working on the one in-memory content store. */
package com.torneno.content;

import com.torneno.content.ContentStore.StoredVersion;
import com.torneno.content.exceptions.InvalidImageFileExtensionException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.UserProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * A user's photos may be set by the user and by a system administrator. Setting the photo copies the document's
 * current version into the user's photo document (a new version when there is one) and drops the thumbnails made
 * from the previous photo.
 */
public class ExtendedContentServiceStandIn implements ExtendedContentService {
    private static final Logger LOG = Logger.getLogger(ExtendedContentServiceStandIn.class);

    private final ServiceContext sc;
    private final ContentStore store = ContentStore.getInstance();

    public ExtendedContentServiceStandIn(ServiceContext sc) {
        this.sc = sc;
    }

    @Override
    public Long getCoverPhotoId(String username) {
        return store.coverPhotoId(username);
    }

    @Override
    public void setAvatarPhotoFromTransientFile(String username, Long contentId) {
        copyPhoto(username, contentId, ContentStore.USER_IMAGE_FOLDER);
        store.deleteUserThumbnails(username);
    }

    @Override
    public void setCoverPhotoFromTransientFile(String username, Long contentId) {
        copyPhoto(username, contentId, ContentStore.USER_COVER_PHOTO_FOLDER);
    }

    private void copyPhoto(String username, Long contentId, String folder) {
        String actor = sc == null ? null : sc.getName();
        if (!mayChangePhotosOf(actor, username)) {
            throw new PrivilegeException("User '" + actor + "' may not change the photos of user '" + username + "'");
        }
        StoredVersion source = store.version(contentId, ContentStore.VERSION_CURRENT);
        String extension = source.getExtension().toLowerCase(Locale.ROOT);
        if (!ContentStore.isImageExtension(extension)) {
            throw new InvalidImageFileExtensionException("'" + source.getFileName() + "' is not an image file");
        }
        StoredVersion photo;
        try (InputStream in = Files.newInputStream(source.getFile().toPath())) {
            photo = store.write(store.systemFolderId(folder), ContentStore.userDocumentName(username), extension, in, true);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not copy document " + contentId, e);
        }
        LOG.info("Document " + contentId + " is now the " + (ContentStore.USER_IMAGE_FOLDER.equals(folder) ? "photo"
            : "cover photo") + " of user '" + username + "' (document " + photo.getDocumentId() + ", version "
            + photo.getVersion() + ")");
    }

    private static boolean mayChangePhotosOf(String actor, String username) {
        if (actor == null) {
            return false;
        }
        if (actor.equals(username) || actor.equals(ServiceLocator.ADMIN_USERNAME)) {
            return true;
        }
        try {
            UserProfile profile = ServiceLocator.getUserProfileService(ServiceLocator.getAdministratorServiceContext())
                .getUser(actor);
            return profile != null && UserProfile.USER_TYPE_SYS_ADMIN.equals(profile.getUserTypeId());
        } catch (RuntimeException e) {
            LOG.debug("Could not read the profile of '" + actor + "'", e);
            return false;
        }
    }
}
