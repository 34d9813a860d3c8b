/* Stand-in for the platform's user information endpoint: only the profile summary this module asks it for. */
package com.torneno.tempo.api;

import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.ag.util.UserPhotos;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.util.ImageHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfoServlet {
    private final ContentService contentService;
    private final ImageHelper imageHelper;
    private final UserPhotoFactory userPhotoFactory;

    public UserInfoServlet(ContentService contentService, ImageHelper imageHelper, UserPhotoFactory userPhotoFactory) {
        this.contentService = contentService;
        this.imageHelper = imageHelper;
        this.userPhotoFactory = userPhotoFactory;
    }

    /**
     * The user's profile as read by the context's user, for a JSON summary: names, contact details, title,
     * supervisor, and the links (under the application's context path) of the photo and its thumbnail.
     */
    public Map<String, Object> getUserProfile(ServiceContext sc, String contextPath, String username) {
        UserProfile user = ServiceLocator.getUserProfileService(sc).getUser(username);
        if (user == null) {
            throw new InvalidUserException("There is no user '" + username + "'");
        }
        Map<String, Object> profile = new LinkedHashMap<String, Object>();
        profile.put("username", user.getUsername());
        profile.put("firstName", user.getFirstName());
        profile.put("lastName", user.getLastName());
        profile.put("displayName", user.getDisplayName());
        profile.put("email", user.getEmail());
        profile.put("title", user.getTitleName());
        profile.put("phoneOffice", user.getPhoneOffice());
        profile.put("phoneMobile", user.getPhoneMobile());
        profile.put("supervisor", user.getSupervisorName());
        profile.put("blurb", user.getBlurb());

        String root = contextPath == null ? "" : contextPath;
        Long photoId = contentService.getImageIdsForUsers(new String[] {user.getUsername()})[0];
        profile.put("photoUrl", photoId == null ? root + "/" + UserPhotos.URL_GENERIC_USER_AVATAR
            : root + "/" + imageHelper.createStaticUriPrefix(photoId, null)
                + Constants.TempoUrls.USER_AVATAR.expand(user.getUsername()));
        Long thumbnailId = photoId == null ? null
            : userPhotoFactory.get(user.getUsername()).getThumbnailId(UserPhotos.ThumbnailSize.Normal);
        profile.put("thumbnailUrl", thumbnailId == null ? root + "/" + UserPhotos.URL_GENERIC_USER_AVATAR
            : root + "/" + imageHelper.createStaticUriPrefix(thumbnailId, null));
        return profile;
    }
}
