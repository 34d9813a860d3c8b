/* Stand-in for the platform's extended content service (user avatar and cover photos): only the members this module calls. */
package com.torneno.content;

import com.torneno.content.exceptions.InvalidImageFileExtensionException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

public interface ExtendedContentService {
    /** The id of the user's cover photo, or null. */
    Long getCoverPhotoId(String username);

    /** Makes the current version of the (uploaded) document the user's photo. */
    void setAvatarPhotoFromTransientFile(String username, Long contentId) throws PrivilegeException,
        InvalidContentException, InvalidVersionException, InvalidImageFileExtensionException,
        InsufficientNameUniquenessException;

    /** Makes the current version of the (uploaded) document the user's cover photo. */
    void setCoverPhotoFromTransientFile(String username, Long contentId) throws PrivilegeException,
        InvalidContentException, InvalidVersionException, InvalidImageFileExtensionException,
        InsufficientNameUniquenessException;
}
